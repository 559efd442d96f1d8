/*
 * Context marker that carries type information, which may be null.
 */
package context

import classIds.TypeHolder

interface ReceiverContext : ContextMarker {
    val typeInfo: TypeHolder?
}
