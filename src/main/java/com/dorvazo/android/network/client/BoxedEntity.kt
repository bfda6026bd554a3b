/*
 * Holds an ObjectBox property with a field name, type and value as strings.
 */
package com.dorvazo.android.network.client

import io.objectbox.Property

class BoxedEntity<T> {
    @Transient
    lateinit var box: Property<T>
    lateinit var value: String
    lateinit var type: String
    lateinit var fieldName: String
}
