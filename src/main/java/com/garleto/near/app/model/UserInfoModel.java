package com.garleto.near.app.model;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.parser.ObjectParser;
import com.garleto.near.app.parser.ResultParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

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

	/** update_info: saves the user's name, phone, address and password. */
	public void updateMyInfo(long id, String name, String phone, String addr, String password, Callback<String> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("addr", addr);
		params.put("password", password);
		doGet(ApiConstant.API_UPDATEINFO, params, new ResultParser(), new CallbackProxy<String>(callback));
	}
}
