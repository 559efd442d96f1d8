// Stand-in for the Zendesk Support SDK (zendesk.support, not served by Maven Central): a ticket field by its id.
package zendesk.support

class CustomField(val id: Long?, val value: Any?)
