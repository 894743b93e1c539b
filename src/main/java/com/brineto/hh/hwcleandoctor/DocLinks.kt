/*
 * Two fixed document URLs, kept as companion properties so they can be read without an instance.
 */
package com.brineto.hh.hwcleandoctor

class DocLinks {
    companion object {
        val docUrl = "https://docs.example/doc/document-one"
        val faqUrl = "https://docs.example/doc/document-two"
    }
}
