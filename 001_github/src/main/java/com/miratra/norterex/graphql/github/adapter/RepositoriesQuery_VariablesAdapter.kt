/*
 * Writes all twelve variables of a RepositoriesQuery into a JSON object the caller has already
 * opened. They form three groups of four, one value for each of top repositories, repo1, repo2 and
 * starred repositories. The include flags come first, then the after strings, then the integer
 * page sizes. Every key is written on each call, whatever the flags hold.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.RepositoriesQuery

object RepositoriesQuery_VariablesAdapter {
    fun serializeVariables(writer: JsonWriter, value: RepositoriesQuery,
            customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // The flags go through BooleanAdapter. Each name/value pair must stay together, since the
        // writer expects one value after each name.
        writer.name("includeTopRepositories")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.includeTopRepositories)
        writer.name("includeRepo1")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.includeRepo1)
        writer.name("includeRepo2")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.includeRepo2)
        writer.name("includeStarredRepositories")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.includeStarredRepositories)
        // The four after values are strings and are written whether or not the matching include
        // flag is set.
        writer.name("afterTopRepositories")
        StringAdapter.toJson(writer, customScalarAdapters, value.afterTopRepositories)
        writer.name("afterRepo1")
        StringAdapter.toJson(writer, customScalarAdapters, value.afterRepo1)
        writer.name("afterRepo2")
        StringAdapter.toJson(writer, customScalarAdapters, value.afterRepo2)
        writer.name("afterStarredRepositories")
        StringAdapter.toJson(writer, customScalarAdapters, value.afterStarredRepositories)
        // The page sizes are written last with IntAdapter, in the same list order as the flags and
        // strings above.
        writer.name("pageSizeTopRepositories")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeTopRepositories)
        writer.name("pageSizeRepo1")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeRepo1)
        writer.name("pageSizeRepo2")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeRepo2)
        writer.name("pageSizeStarredRepositories")
        IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeStarredRepositories)
    }
}
