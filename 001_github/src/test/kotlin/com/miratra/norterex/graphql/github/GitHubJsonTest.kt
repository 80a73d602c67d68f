/*
 * Checks the GitHub adapters against hand-written JSON: each query's variables, plus issue and
 * review comments read field by field and written back. Round trips compare the written text with
 * the input exactly, so field order and spacing in the fixtures must match the adapters' output.
 * Failures are checked through NullOrMissingField and the part of its message before the path.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.buildJsonString
import com.apollographql.apollo.api.json.jsonReader
import com.apollographql.apollo.api.json.writeObject
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.exception.NullOrMissingField
import com.miratra.norterex.graphql.github.fragment.IssueCommentImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewCommentImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.type.PullRequestReviewCommentState
import okio.Buffer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class GitHubJsonTest {
  /**
   * obj() makes each fragment adapter read and write its own braces, so read takes and write gives
   * a whole JSON object.
   */
  private val issue = IssueCommentImpl_ResponseAdapter.IssueComment.obj()
  private val review = PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.obj()

  private fun <T> read(adapter: Adapter<T>, json: String) =
    adapter.fromJson(Buffer().writeUtf8(json).jsonReader(), CustomScalarAdapters.Empty)

  private fun <T> write(adapter: Adapter<T>, value: T) =
    buildJsonString { adapter.toJson(this, CustomScalarAdapters.Empty, value) }

  /**
   * serializeVariables writes only names and values, so this helper opens and closes the
   * surrounding object.
   */
  private fun variables(write: (com.apollographql.apollo.api.json.JsonWriter) -> Unit) =
    buildJsonString { writeObject { write(this) } }

  @Test
  fun writesEachQuerysVariables() {
    val e = CustomScalarAdapters.Empty
    // Each expected string lists the variables in constructor order with no spaces; if an adapter
    // changes that order, these assertions break.
    assertEquals("""{"user":"octo","project":"demo","pageSize":50,"after":"c1"}""",
      variables { IssuesQuery("octo", "demo", 50, "c1").serializeVariables(it, e, false) })
    assertEquals("""{"query":"is:pr author:octo","pageSize":20,"cursor":"c2"}""",
      variables { SearchPullRequestsQuery("is:pr author:octo", 20, "c2").serializeVariables(it, e, false) })
    assertEquals("""{"organizationId":"O_1","organizationsRepositoriesPageSize":30,"afterOrganizationRepositories":"c3"}""",
      variables { ReadOrganizationRepositoriesQuery("O_1", 30, "c3").serializeVariables(it, e, false) })
    assertEquals("""{"organizationsPageSize":10,"afterOrganizations":"c4","organizationsRepositoriesPageSize":5}""",
      variables { ReadOrganizationsRepositoriesQuery(10, "c4", 5).serializeVariables(it, e, false) })
    assertEquals("""{"includeTopRepositories":true,"includeRepo1":false,"includeRepo2":true,""" +
        """"includeStarredRepositories":false,"afterTopRepositories":"t","afterRepo1":"a","afterRepo2":"b",""" +
        """"afterStarredRepositories":"s","pageSizeTopRepositories":1,"pageSizeRepo1":2,"pageSizeRepo2":3,""" +
        """"pageSizeStarredRepositories":4}""",
      variables { RepositoriesQuery(true, false, true, false, "t", "a", "b", "s", 1, 2, 3, 4).serializeVariables(it, e, false) })
  }

  @Test
  fun readsAndWritesBackAnIssueComment() {
    // 1234567890123 is above Int's maximum of 2147483647, so fullDatabaseId must come back as a
    // Long.
    val json = """{"id":"IC_1","body":"Looks good","fullDatabaseId":1234567890123,""" +
        """"updatedAt":"2024-05-01T10:00:00Z","author":{"__typename":"User","login":"octo"}}"""
    val c = read(issue, json)
    // author wraps the Author fragment: __typename sits on the wrapper and login on the embedded
    // fragment.
    assertEquals("octo", c.author!!.author.login)
    assertEquals("User", c.author!!.__typename)
    assertEquals(1234567890123L, c.fullDatabaseId)
    // Writing back must reproduce the input text exactly, so the fixture already lists its fields
    // in the adapter's order.
    assertEquals(json, write(issue, c))
  }

  @Test
  fun issueCommentNullableFieldsMayBeAbsentOrNullRequiredOnesMayNot() {
    // fullDatabaseId is absent and author is an explicit null; both read as null.
    val c = read(issue, """{"id":"IC_2","body":"","updatedAt":"2024-05-01","author":null}""")
    assertNull(c.fullDatabaseId)
    assertNull(c.author)
    // Writing emits every field, so an absent nullable field comes back as an explicit null.
    assertEquals("""{"id":"IC_2","body":"","fullDatabaseId":null,"updatedAt":"2024-05-01","author":null}""",
      write(issue, c))
    val e = assertThrows<NullOrMissingField> { read(issue, """{"id":"IC_3","updatedAt":"x"}""") }
    // The message ends with the JSON path, which is cut off so that only the field part is
    // compared; here body is missing while id and updatedAt are present.
    assertEquals("Field 'body' is missing or null", e.message!!.substringBefore(" at path"))
  }

  @Test
  fun readsAndWritesBackAPullRequestReviewComment() {
    val json = """{"id":"RC_1","body":"nit","fullDatabaseId":42,"updatedAt":"2024-05-02T08:00:00Z",""" +
        """"path":"src/Main.java","position":7,"state":"SUBMITTED",""" +
        """"author":{"__typename":"Bot","login":"ci-bot"},"pullRequestReview":{"id":"PRR_1"}}"""
    val c = read(review, json)
    assertEquals(PullRequestReviewCommentState.SUBMITTED, c.state)
    assertEquals(7, c.position)
    assertEquals("PRR_1", c.pullRequestReview!!.id)
    assertEquals("ci-bot", c.author!!.author.login)
    assertEquals(json, write(review, c))
  }

  @Test
  fun reviewCommentKeepsAnUnknownStateAndMayLackNullableFields() {
    // DISMISSED is not a known state, so it is kept in UNKNOWN__ and written back unchanged below.
    val c = read(review, """{"id":"RC_2","body":"b","updatedAt":"u","path":"p","position":null,"state":"DISMISSED"}""")
    assertEquals(PullRequestReviewCommentState.UNKNOWN__("DISMISSED"), c.state)
    assertNull(c.position)
    assertNull(c.author)
    assertNull(c.pullRequestReview)
    assertEquals("""{"id":"RC_2","body":"b","fullDatabaseId":null,"updatedAt":"u","path":"p","position":null,""" +
        """"state":"DISMISSED","author":null,"pullRequestReview":null}""", write(review, c))
  }

  @Test
  fun reviewCommentMissingRequiredFieldsFail() {
    // base holds the required fields except state, without braces, so that each case can append
    // more fields.
    val base = """"id":"RC_3","body":"b","updatedAt":"u","path":"p""""
    assertThrows<NullOrMissingField> { read(review, "{$base}") }.also {
      assertEquals("Field 'state' is missing or null", it.message!!.substringBefore(" at path"))
    }
    // An author object without login fails: login is required even though author itself may be
    // null.
    assertThrows<NullOrMissingField> { read(review, """{$base,"state":"PENDING","author":{"__typename":"User"}}""") }
    // pullRequestReview may be null, but when it is present it must carry its id.
    assertThrows<NullOrMissingField> { read(review, """{$base,"state":"PENDING","pullRequestReview":{}}""") }
  }
}
