package com.velvoto.javabean;

/**
 * Plain request holder; Gson writes its fields as the request's resData.
 */
public class ApplyforGroupHttp {

	private String applyuser_id;
	private String groupid;
	private String groupname;
	private String apply_resource;

	public void setApplyuser_id(String applyuser_id) {
		this.applyuser_id = applyuser_id;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setApply_resource(String apply_resource) {
		this.apply_resource = apply_resource;
	}
}
