/*
 * Realm object holding three lists of integers, for menu items, ingredients and prices, and giving
 * them a readable string form.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject

// These are some of the items this business sells out of:
open class ItemsSoldOut(

    menuItems: RealmList<Int> = RealmList(),
    ingredients: RealmList<Int> = RealmList(),
    prices: RealmList<Int> = RealmList()
): RealmObject() {

    /**
     * Each default RealmList() is evaluated anew on every construction, so separate instances
     * never share one default list.
     */
    var menuItems =    menuItems
    var ingredients =  ingredients
    var prices =       prices

    /**
     * final stops subclasses from replacing this format; each list is printed through its own
     * toString.
     */
    final override fun toString(): String {

        val menuItems =         this.menuItems              // RealmList<Int>
        val ingredients =       this.ingredients
        val prices =            this.prices

        return  "ItemsSoldOutRealmObj(menuItems=${menuItems}, ingredients=${ingredients}, prices=$prices)"
    }

} // ItemsSoldOut
