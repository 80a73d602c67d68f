/*
 * Writes the three variables of a ReadOrganizationRepositoriesQuery into a JSON object the caller
 * has already opened: organizationId and afterOrganizationRepositories go through StringAdapter,
 * and the page size goes through IntAdapter.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ReadOrganizationRepositoriesQuery

object ReadOrganizationRepositoriesQuery_VariablesAdapter {
    fun serializeVariables(writer: JsonWriter, value: ReadOrganizationRepositoriesQuery,
            customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // The keys must match the variable names the query declares, because GraphQL binds
        // variable values by name.
        writer.name("organizationId")
        StringAdapter.toJson(writer, customScalarAdapters, value.organizationId)
        writer.name("organizationsRepositoriesPageSize")
        IntAdapter.toJson(writer, customScalarAdapters, value.organizationsRepositoriesPageSize)
        writer.name("afterOrganizationRepositories")
        StringAdapter.toJson(writer, customScalarAdapters, value.afterOrganizationRepositories)
    }
}
