/*
 * Generic callback handed one entity of any BaseModelEntity subtype through onItem.
 */
package com.dorvazo.android.adapter.candidate;

import com.dorvazo.android.database.model.BaseModelEntity;

public interface ItemListener<T extends BaseModelEntity> {
    void onItem(T entity);
}
