package com.dorvazo.android.network.client

import io.objectbox.Property

class BoxedEntity<T> {
    /**
     * The field is JVM-transient, so default serialization skips it.
     */
    @Transient
    lateinit var box: Property<T>
    lateinit var key: String
    lateinit var name: String
    lateinit var value: String
}
