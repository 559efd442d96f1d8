/*
 * Small stateless helpers. They concatenate strings and values through StringBuilder, format
 * argument arrays, throw NullPointerException, read a row boolean, and add rows or empty lists to
 * Realm structures.
 */
package app.util

import data.ValueTable
import io.card.payment.i18n.StringKey
import io.realm.RealmList
import io.realm.internal.OsList
import io.realm.internal.Row
import io.realm.internal.objectstore.OsObjectBuilder
import java.util.Collections
import java.util.HashMap

object TextUtils2 {
    fun failWithClass(buffer: Int, index: Int, cls: Class<*>) {
        // Throws whatever the arguments are, so a call never returns normally.
        throw NullPointerException()
    }

    fun concatStringLong(`object`: String, value: Long): String {
        return StringBuilder(`object`).append(value).toString()
    }

    fun concatThreeStrings(arg: String?, second: String?, third: String?): String {
        // Kotlin's nullable string concatenation writes a null argument as the text null, as
        // StringBuilder.append does in the other helpers.
        return arg + second + third
    }

    fun getBooleanChecked(sb: ValueTable.Row, index: Int, context: String): Boolean {
         return sb.getBoolean(index)
    }

    fun addObjectKeyAndSum(realm: Row, obj: OsList, thisInt: Int, column: Int): Int {
         obj.addRow(realm.getObjectKey())
        // Appends the row's object key to the list, then returns the plain sum of the two
        // integers.
        return thisInt + column
    }

    fun concatStrings(string: String, suffix: String?): String {
        return StringBuilder(string).append(suffix).toString()
    }

    fun appendKeyed(key: StringKey, obj: StringBuilder, str: String?, str2: String?): String {
         // Mutates the caller's builder and returns its whole content, including anything it
         // already held.
         obj.append(key.toString())
        obj.append(str)
        obj.append(str2)
        return obj.toString()
    }

    fun formatAndCheck(args: Array<out Any?>, size: Int, fmt: String, expression: String): String {
        // copyOf pads with nulls when size exceeds the array and truncates when it is smaller, so
        // size decides how many arguments the format sees.
        return String.format(fmt, *args.copyOf(size))
    }

    fun failWithNull(it: Any?) {
        throw NullPointerException()
    }

    fun builderOfStrings(string: String?, ending: String?): StringBuilder {
        return StringBuilder().append(string).append(ending)
    }

    fun buildStringIntString(buffer: String, b: Int, s: String?): StringBuilder {
        return StringBuilder(buffer).append(b).append(s)
    }

    fun putDefaultObject(pluginSetup: OsObjectBuilder, key: Long) {
        pluginSetup.addObjectList(key, RealmList())
        }

    fun concatStringObject(string: String, `object`: Any?): String {
        return StringBuilder(string).append(`object`).toString()
    }

    fun concatStringIntStringInt(string: String, a: Int, b: String?, c: Int): String {
        return StringBuilder(string).append(a).append(b).append(c).toString()
    }

    fun appendFourStrings(msg: StringBuilder, one: String?, two: String?, three: String?, four: String?) {
        msg.append(one)
        msg.append(two)
        msg.append(three)
        msg.append(four)
        }

    fun concatStringInt(string: String, a: Int): String {
        return StringBuilder(string).append(a).toString()
    }

    fun <K, V : Any> unmodifiableCopy(source: HashMap<K, V>): Map<K, V> {
        // The map is copied first, so later changes to source do not show through the read-only
        // view.
        return Collections.unmodifiableMap(HashMap(source))
        }
    }
