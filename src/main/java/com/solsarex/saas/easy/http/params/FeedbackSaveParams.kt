package com.solsarex.saas.easy.http.params

/**
 * JSON body of /feedback: the text and the uploaded images.
 */
class FeedbackSaveParams {
    var content: String? = null
    var images: List<FeedbackImage>? = null

    /** An uploaded image: its server id and url. */
    class FeedbackImage {
        var id: String? = null
        var url: String? = null
    }
}
