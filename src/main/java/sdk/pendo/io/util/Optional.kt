/*
 * Wraps a possibly null value so that absence can be passed around as an object; equality and
 * hashing follow the wrapped value, so two empty wrappers are equal.
 */
package sdk.pendo.io.util

class Optional<M>(private val value: M?) {
    private val isNull = value == null

    fun getValue(): M? {
        return value
    }

    fun isNull(): Boolean {
        return isNull
    }

    override fun equals(o: Any?): Boolean {
        return if (this === o) true else o is Optional<*> && value == o.value
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Optional(value=$value)"
    }
}
