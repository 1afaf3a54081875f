/*
 * Lets Jackson deserialize JSON into a List<Int> while keeping the generic type.
 */
package app.melrezo

import com.fasterxml.jackson.core.type.TypeReference

class ImpListTypeRef : TypeReference<List<Int>>()
