package com.dalridex.freetones.interfaces;

import com.dalridex.freetones.services.models.CategoryItems;

import java.util.List;

public interface CategoryItemClick {
    /**
     * Passes the whole list with the tapped position.
     */
    void setOnItemClikListner(List<CategoryItems> list, int position);
}
