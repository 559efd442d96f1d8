/*
 * Seeds its own map with every entry from the extras passed at construction.
 */
package app.viewmodel.factory

class MutableExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {

    init {
        map.putAll(initialExtras.map)
    }
}
