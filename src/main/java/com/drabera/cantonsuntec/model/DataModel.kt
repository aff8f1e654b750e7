/*
 * Pairs the similar-artists payload with mutable code and msg strings.
 */
package com.drabera.cantonsuntec.model

data class DataModel(
    val similarartists: SimilarartistModel,
    var code:String,
    var msg:String
)
