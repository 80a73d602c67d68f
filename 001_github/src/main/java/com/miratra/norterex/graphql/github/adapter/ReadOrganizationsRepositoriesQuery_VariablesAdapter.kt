/*
 * Serializes a ReadOrganizationsRepositoriesQuery's variables into the caller's open JSON object.
 * Two integer page sizes are written with IntAdapter and one string, afterOrganizations, with
 * StringAdapter, each after its key.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ReadOrganizationsRepositoriesQuery

object ReadOrganizationsRepositoriesQuery_VariablesAdapter {
    fun serializeVariables(writer: JsonWriter, value: ReadOrganizationsRepositoriesQuery,
            customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // The writer emits pairs in call order, so the keys appear as organizationsPageSize,
        // afterOrganizations, organizationsRepositoriesPageSize.
        writer.name("organizationsPageSize")
        IntAdapter.toJson(writer, customScalarAdapters, value.organizationsPageSize)
        writer.name("afterOrganizations")
        StringAdapter.toJson(writer, customScalarAdapters, value.afterOrganizations)
        writer.name("organizationsRepositoriesPageSize")
        IntAdapter.toJson(writer, customScalarAdapters, value.organizationsRepositoriesPageSize)
    }
}
