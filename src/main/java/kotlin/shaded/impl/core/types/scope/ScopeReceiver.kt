/*
 * Declares ScopeReceiver, an empty interface that adds no members.
 */
package kotlin.shaded.impl.core.types.scope

interface ScopeReceiver
