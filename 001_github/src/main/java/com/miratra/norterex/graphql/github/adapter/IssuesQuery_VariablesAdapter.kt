/*
 * Writes the four variables of an IssuesQuery into a JSON object the caller has already opened, as
 * name/value pairs in a fixed order: user, project, pageSize and after.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.IssuesQuery

object IssuesQuery_VariablesAdapter {
    fun serializeVariables(writer: JsonWriter, value: IssuesQuery, customScalarAdapters: CustomScalarAdapters,
            withDefaultValues: Boolean) {
        // Each name call must be followed by exactly one value write before the next name is
        // written.
        writer.name("user")
        StringAdapter.toJson(writer, customScalarAdapters, value.user)
        writer.name("project")
        StringAdapter.toJson(writer, customScalarAdapters, value.project)
        writer.name("pageSize")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
        writer.name("after")
        StringAdapter.toJson(writer, customScalarAdapters, value.after)
    }
}
