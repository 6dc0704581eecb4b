/*
 * Carries the signed-in user's profile as eight text fields with plain getters and setters;
 * nothing is checked or derived, so a field the source never filled stays null.
 */
package com.peldebex.mobile.dishes.contants;

/**
 * The signed-in user, as the login answer sends it and as SharedPreferencesHelper keeps it.
 */
public class User {

	/**
	 * Fields keep the underscore spelling of the JSON keys; JsonUtils maps keys onto fields by
	 * name, so a renamed field would no longer be filled.
	 */
	private String user_id;
	private String user_name;
	private String nick_name;
	private String user_face;
	private String signature;
	private String r_name;
	private String phone;
	private String address;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getR_name() {
		return r_name;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
