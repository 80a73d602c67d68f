/*
 * Writes a SearchPullRequestsQuery's three variables into a JSON object the caller has already
 * opened, in a fixed key order: query and cursor as strings, pageSize as an integer.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.SearchPullRequestsQuery

object SearchPullRequestsQuery_VariablesAdapter {
    fun serializeVariables(writer: JsonWriter, value: SearchPullRequestsQuery,
            customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // Each key is written just before its value, so the three pairs must not be split or
        // reordered.
        writer.name("query")
        StringAdapter.toJson(writer, customScalarAdapters, value.query)
        writer.name("pageSize")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
        writer.name("cursor")
        StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
    }
}
