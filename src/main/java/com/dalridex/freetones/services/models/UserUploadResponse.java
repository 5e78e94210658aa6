/*
 * Gson target that holds a user's uploads in four lists, read from the pending, rejected, blocked
 * and approved keys, alongside a status and a total count.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserUploadResponse{

	@SerializedName("pending_ringtones")
	public List<PendingRingtonesItem> pendingRingtones;

	@SerializedName("rejected_ringtones")
	public List<RejectedRingtonesItem> rejectedRingtones;

	@SerializedName("blocked_ringtones")
	public List<BlockedRingtonesItem> blockedRingtones;

	@SerializedName("status")
	public String status;

	/**
	 * An absent count leaves this null, so unboxing it to int would throw.
	 */
	@SerializedName("total_uploads_count")
	public Integer totalUploadsCount;

	@SerializedName("approved_ringtones")
	public List<ApprovedRingtonesItem> approvedRingtones;

}
