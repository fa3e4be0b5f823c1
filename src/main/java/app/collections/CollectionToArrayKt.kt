/*
 * Copies a collection's elements into an Object array by iterating, without relying on size
 * staying accurate during iteration. toArray builds a new array, or returns one shared empty
 * array. toArrayInto reuses the caller's array when it is large enough and writes null after the
 * last element; otherwise it allocates an array of the same component type. Both grow the array by
 * about half when the iterator yields more than size, and trim it when the iterator yields fewer.
 */
package app.collections

import java.lang.reflect.Array as JavaArray

/**
 * Shared zero-length result, returned for every empty collection.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

// upper bound for the grown array size
private const val MAX_ARRAY_SIZE = 2147483645

fun Collection<*>.toArray(): Array<Any?> {
    val expectedSize = size
    if (expectedSize != 0) {
        val iterator = iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(expectedSize)
            var index = 0
            while (true) {
                result[index++] = iterator.next()
                if (index >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // the collection yields more elements than it reported: grow by half
                    var newSize = (index * 3 + 1) ushr 1
                    if (newSize <= index) {
                        if (index >= MAX_ARRAY_SIZE) {
                            throw OutOfMemoryError()
                        }
                        newSize = MAX_ARRAY_SIZE
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements than size reported: size 5 but 3 yielded returns a copy of
                    // length 3.
                    return result.copyOf(index)
                }
            }
        }
    }
    return EMPTY_ARRAY
}

fun Collection<*>.toArrayInto(array: Array<Any?>): Array<Any?> {
    val expectedSize = size
    if (expectedSize == 0) {
        if (array.isNotEmpty()) {
            // null at index 0 marks that nothing was copied.
            array[0] = null
        }
        return array
    }

    val iterator = iterator()
    if (iterator.hasNext()) {
        @Suppress("UNCHECKED_CAST")
        var resultArray = if (expectedSize <= array.size) array else JavaArray.newInstance(array.javaClass.componentType, expectedSize) as Array<Any?>
        var index = 0
        while (true) {
            resultArray[index++] = iterator.next()
            if (index >= resultArray.size) {
                if (!iterator.hasNext()) {
                    return resultArray
                }
                // the collection yields more elements than it reported: grow by half
                var newSize = (index * 3 + 1) ushr 1
                if (newSize <= index) {
                    if (index >= MAX_ARRAY_SIZE) {
                        throw OutOfMemoryError()
                    }
                    newSize = MAX_ARRAY_SIZE
                }
                resultArray = resultArray.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                if (resultArray === array) {
                    // mark the end of the copied elements in the given array
                    array[index] = null
                    return array
                }
                return resultArray.copyOf(index)
            }
        }
    }

    if (array.isNotEmpty()) {
        array[0] = null
    }
    return array
}
