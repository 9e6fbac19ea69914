package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.parser.ObjectParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;

/** The device's user record on the server. */
public class UserInfoModel extends BaseModel<UserEntity> {

	public UserInfoModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	@Override
	protected IParser<UserEntity> getParser() {
		return new ObjectParser<UserEntity>(UserEntity.class);
	}

	/** my_info: the server answers the UserEntity fields as one JSON object. */
	public void getMyInfo(Callback<UserEntity> callback) {
		doGet(ApiConstant.API_MYINFO, null, getParser(), new CallbackProxy<UserEntity>(this, callback));
	}
}
