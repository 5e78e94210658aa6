/*
 * Gson reads four ringtone lists and an upload count; only pending_ringtones is typed, as
 * PendingRingtonesItem.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendingResponse {

	/**
	 * With List<Object>, Gson builds generic maps for JSON objects, not RejectedRingtonesItem,
	 * ApprovedRingtonesItem or BlockedRingtonesItem instances.
	 */
	@SerializedName("rejected_ringtones")
	public List<Object> rejectedRingtones;

	@SerializedName("approved_ringtones")
	public List<Object> approvedRingtones;

	@SerializedName("total_uploads_count")
	public int totalUploadsCount;

	@SerializedName("status")
	public String status;

	@SerializedName("pending_ringtones")
	public List<PendingRingtonesItem> pendingRingtones;

	@SerializedName("blocked_ringtones")
	public List<Object> blockedRingtones;

	public List<Object> getRejectedRingtones(){
		return rejectedRingtones;
	}
}
