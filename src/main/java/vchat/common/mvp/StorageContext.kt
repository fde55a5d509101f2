/*
 * Holds values by string key in a HashMap; a missing key reads as null.
 */
package vchat.common.mvp

/**
 * Values that a presenter's suspend blocks share while they run.
 */
class StorageContext {
    val values = HashMap<String, Any?>()
}
