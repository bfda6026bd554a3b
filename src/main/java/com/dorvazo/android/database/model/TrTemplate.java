/*
 * Message template entity stored by ObjectBox and mapped to JSON by Gson, with a customer id, user
 * name, name, text and time. TrTemplateCursor.put reads every field through the getters.
 */
package com.dorvazo.android.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;

import io.objectbox.annotation.Entity;

import java.util.Date;

@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
@Entity
public class TrTemplate extends BaseModelEntity {
	@Expose
	@SerializedName("customerId")
	private String customerId = "";
	@Expose
	@SerializedName("userName")
	private String userName = "";
	@Expose
	@SerializedName("name")
	private String name = "";
	@Expose
	@SerializedName("text")
	private String text = "";
	@Expose
	@SerializedName("time")
	private Date time;
	private String integrationCode;

	/**
	 * This no-arg constructor is package-private; the string fields then start as empty strings
	 * and time as null.
	 */
	TrTemplate() {
	}

	public TrTemplate(String id, String customerId, String userName, String name,
					  String text, Date time, String integrationCode) {
		setId(id);
		this.customerId = customerId;
		this.userName = userName;
		this.name = name;
		this.text = text;
		this.time = time;
		this.integrationCode = integrationCode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TrTemplate template = (TrTemplate) o;

		// Requires a non-null id on this template; the remaining fields are compared null-safely,
		// and time is compared by Date.equals on its milliseconds.
		if (!getId().equals(template.getId())) return false;
		if (customerId != null ? !customerId.equals(template.customerId) : template.customerId != null) {
			return false;
		}
		if (userName != null ? !userName.equals(template.userName) : template.userName != null) return false;
		if (name != null ? !name.equals(template.name) : template.name != null) return false;
		if (text != null ? !text.equals(template.text) : template.text != null) return false;
		return time != null ? time.equals(template.time) : template.time == null;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getIntegrationCode() {
		return integrationCode;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public Date getTime() {
		return time;
	}

	public String getUserName() {
		return userName;
	}
}
