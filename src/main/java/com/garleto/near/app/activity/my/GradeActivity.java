/*
 * Shows the static credit-level explanation layout with no further logic.
 */
package com.garleto.near.app.activity.my;

import android.os.Bundle;

import com.mlj.framework.activity.BaseActivity;
import com.belrizo.xsjzb333.R;

/**
 * Function:信用等级说明
 */
public class GradeActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade);
	}

}
