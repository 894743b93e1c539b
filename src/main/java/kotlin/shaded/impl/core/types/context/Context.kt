/*
 * Two empty interfaces that serve only as types and declare no members.
 */
package kotlin.shaded.impl.core.types.context

interface Context2

interface SimpleView
