/*
 * Forwards child creation, dimension and id settings to a ViewStructure, one platform call per
 * method.
 */
package autofill

import android.view.ViewStructure

object ViewStructureHelper {
    /**
     * Returns the index of the first added child, which is the index to pass to newChild when
     * filling that child in.
     */
    fun addChildCount(structure: ViewStructure, count: Int): Int {
        return structure.addChildCount(count)
    }

    fun newChild(structure: ViewStructure, index: Int) = structure.newChild(index)

    fun setDimens(structure: ViewStructure, left: Int, top: Int, scrollX: Int, scrollY: Int, width: Int, height: Int) {
        structure.setDimens(left, top, scrollX, scrollY, width, height)
    }

    fun setId(structure: ViewStructure, id: Int, packageName: String?, typeName: String?, entryName: String?) {
        structure.setId(id, packageName, typeName, entryName)
    }

}
