/*
 * Keeps one Customer in memory and serialized to a file in customer_data under the app files
 * directory. Construction loads it from disk, and reads retry the disk whenever memory is empty.
 */
package com.lorlalin.shared.data.dataSource.user

import android.content.Context
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.util.SharedUtils
import java.io.File
import java.io.Serializable

class UserLocalDataSource(private val context: Context): CustomerCache {
  private val fileName = "customer"
  private val directoryName = "customer_data"

  private var customer: Customer? = null

  init {
    loadCustomer()
  }

  // Drops the cached customer and deletes its stored file.
  override fun hasCustomer(): Boolean {
    customer = null
    val userFilePath = File(context.filesDir, directoryName)
    val file = File("${userFilePath.absolutePath}${File.separator}$fileName")

    // Returns true when no file exists or the delete succeeded, and false only if an existing file
    // could not be deleted.
    return if (file.exists()) file.delete() else true
  }

  override fun saveCustomer(customer: Customer): Customer {
    this.customer = customer

    SharedUtils.writeSerializable(context.filesDir, directoryName, fileName, customer)

    return customer
  }

  override fun getCustomer(): Customer? {
    return customer ?: loadCustomer()
  }

  private fun loadCustomer(): Customer? {
    val serializable: Serializable? = try {
      SharedUtils.readSerializable(directoryName, fileName, context.filesDir)
    } catch (e: Exception) {
      null
    }
    // Any read failure, or content that is not a Customer, leaves both memory and the result null.
    customer = serializable as? Customer
    return customer
  }
}
