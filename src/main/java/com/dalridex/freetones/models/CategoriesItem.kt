/*
 * Holds one category record parsed by Gson, with its title, file path and storage, position,
 * timestamps and soft-delete state. It is also Serializable for Java object streams, and its
 * fields start null until deserialization sets them.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so changing the
 * fields breaks reading older serialized copies.
 */
class CategoriesItem : Serializable {
    @SerializedName("active")
    var active: Int? = null
        private set

    @SerializedName("category_feature")
    var categoryFeature: String? = null
        private set

    @SerializedName("created_at")
    var createdAt: String? = null
        private set

    @SerializedName("description")
    var description: Any? = null
        private set

    @SerializedName("file_path")
    var filePath: String? = null
        private set

    @SerializedName("file_storage")
    var fileStorage: String? = null
        private set

    @SerializedName("id")
    var id: Int? = null
        private set

    @SerializedName("position")
    var position: Int? = null
        private set

    @SerializedName("soft_delete_flag")
    var softDeleteFlag: Int? = null
        private set

    @SerializedName("soft_deleted_at")
    var softDeletedAt: Any? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("updated_at")
    var updatedAt: String? = null
        private set
}
