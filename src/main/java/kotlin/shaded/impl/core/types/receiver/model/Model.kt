/*
 * A ReceiverType may name a ReceiverSource as its candidate, and that source turns back into a
 * ReceiverType on request; Element and Target carry no members.
 */
package kotlin.shaded.impl.core.types.receiver.model

interface Element

interface Target

/**
 * A source that yields a receiver type; flag is handed on as the caller gives it.
 */
interface ReceiverSource {
    fun toReceiverType(flag: Boolean): ReceiverType
}

interface ReceiverType {
    /**
     * The source this receiver type resolves to, or null when there is none.
     */
    fun findCandidate(): ReceiverSource?
}
