// Stand-in for the Zendesk SDK core (zendesk.core, not served by Maven Central): who files a ticket.
package zendesk.core

interface Identity
