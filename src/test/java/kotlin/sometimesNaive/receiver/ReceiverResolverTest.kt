/*
 * Tests resolveOrSelf through a minimal ReceiverResolver. A receiver type whose candidate is a
 * source resolves to that source's receiver type, converted once with flag true. A type without a
 * candidate resolves to itself. Type always returns the candidate it was built with.
 */
package kotlin.sometimesNaive.receiver

import kotlin.shaded.impl.core.types.context.Context2
import kotlin.shaded.impl.core.types.receiver.model.Element
import kotlin.shaded.impl.core.types.receiver.model.ReceiverSource
import kotlin.shaded.impl.core.types.receiver.model.ReceiverType
import kotlin.shaded.impl.core.types.receiver.model.Target
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ReceiverResolverTest {
    private class Type(private val candidate: ReceiverSource?) : ReceiverType {
        override fun findCandidate() = candidate
    }

    /** A caller's resolver: only resolveOrSelf is used. */
    private object Resolver : ReceiverResolver {
        fun resolve(type: ReceiverType) = type.resolveOrSelf()
        override fun toReceiverType(flag: Boolean) = TODO()
        override fun resolveHost(receiver: ReceiverType) = TODO()
        override fun lookupScope(element: Element) = TODO()
        override fun isMatch(receiver: ReceiverType, context: Context2) = TODO()
        override fun isApplicable(element: Element) = TODO()
        override fun toTarget(element: Element) = TODO()
        override fun toSimpleView(element: Element) = TODO()
        override fun ascend(target: Target) = TODO()
        override fun descend(receiver: ReceiverType) = TODO()
        override fun reelect(element: Element) = TODO()
        override fun isFastest(element: Element) = TODO()
    }

    @Test
    fun resolveOrSelfGivesTheCandidatesReceiverTypeElseTheReceiver() {
        val resolved = Type(null)
        val flags = mutableListOf<Boolean>()
        val source = object : ReceiverSource {
            // Records every flag it receives, so the test can check that resolveOrSelf passed true
            // exactly once.
            override fun toReceiverType(flag: Boolean): ReceiverType = resolved.also { flags += flag }
        }
        assertSame(resolved, Resolver.resolve(Type(source)))
        assertEquals(listOf(true), flags)
        val alone = Type(null)
        // With no candidate, the very same receiver object comes back.
        assertSame(alone, Resolver.resolve(alone))
    }
}
