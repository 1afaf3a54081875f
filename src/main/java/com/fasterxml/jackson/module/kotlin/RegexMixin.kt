package com.fasterxml.jackson.module.kotlin

import com.fasterxml.jackson.annotation.JsonCreator
import kotlin.text.RegexOption

/**
 * Constructor signature only, so Jackson can build a Regex from its pattern and options fields.
 */
internal abstract class RegexMixin @JsonCreator constructor(
        pattern: String,
        options: Set<RegexOption>
)
