/*
 * Uses a bare Gson with no custom adapters, so the model classes alone decide which JSON name
 * fills which field.
 */
package app.model

import com.google.gson.Gson
import com.lorlalin.shared.data.network.model.DigitalAssetResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** The server's JSON names, read through Gson as the app's Retrofit converter reads them. */
class ModelJsonTest {
    private val gson = Gson()

    @Test
    fun addressTakesEitherNameOfItsAlternates() {
        val a = gson.fromJson(
            """{"Id":3,"City":"Springfield","StateProvinceCode":"IL","GeoCoordinate":{"Latitude":39.8,"Longitude":-89.6}}""",
            AddressResponse::class.java
        )
        val b = gson.fromJson(
            """{"Id":3,"City":"Springfield","Province":"IL","Coordinate":{"Latitude":39.8,"Longitude":-89.6}}""",
            AddressResponse::class.java
        )
        assertEquals("IL", a.provinceCode)
        // Equality shows StateProvinceCode/Province and GeoCoordinate/Coordinate land in the same
        // fields. The third parse lacks a coordinate and must differ, which proves the coordinate
        // was read at all.
        assertEquals(a, b)
        assertNotEquals(a, gson.fromJson("""{"Id":3,"City":"Springfield","Province":"IL"}""", AddressResponse::class.java))
    }

    @Test
    fun aDigitalAssetKeepsItsImageLinkAndImageUrlApart() {
        val asset = gson.fromJson(
            """{"Id":1,"ImageLink":"https://img/link.png","ImageUrl":"https://img/url.png"}""",
            DigitalAssetResponse::class.java
        )
        // Both names appear in one object, so neither may overwrite the other.
        assertEquals("https://img/link.png", asset.imageLink)
        assertEquals("https://img/url.png", asset.imageUrl)
    }
}
