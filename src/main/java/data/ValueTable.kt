package data

/**
 * A table of values read row by row, by column index.
 */
class ValueTable {
    interface Row {
        fun getBoolean(index: Int): Boolean
    }
}
