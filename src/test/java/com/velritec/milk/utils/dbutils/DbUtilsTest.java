/*
 * Checks the DbUtils object store against an SQLite database created under Robolectric. A Note
 * class, mapped by its @Table name, is saved singly and in bulk, read back with Selector and
 * WhereBuilder conditions, updated by named columns, overwritten by saveOrUpdate and deleted. The
 * database assigns the ids and writes them back into the entities, and every later step depends on
 * them being 1, 2 and 3 in save order.
 */
package com.velritec.milk.utils.dbutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velritec.milk.utils.dbutils.db.annotation.Table;
import com.velritec.milk.utils.dbutils.db.annotation.Transient;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

	@Table(name = "note")
	public static class Note {
		int id;
		String title;
		int rank;
		boolean done;
		/**
		 * Keeps scratch out of the table, so a loaded note has it null even though note() always
		 * sets it.
		 */
		@Transient
		String scratch;
	}

	private static Note note(String title, int rank) {
		Note n = new Note();
		n.title = title;
		n.rank = rank;
		n.scratch = "not stored";
		return n;
	}

	private static List<Integer> ids(List<Note> notes) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Note n : notes) {
			ids.add(n.id);
		}
		return ids;
	}

	@Test
	public void savesFindsAndUpdatesEntities() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "test");
		// No table yet: nothing found, no error.
		assertNull(db.findFirst(Selector.from(Note.class).where("rank", "=", 1)));

		// c has a null title, which the title-is-null condition below matches.
		Note a = note("it's a", 3), b = note("b", 1), c = note(null, 2);
		assertTrue(db.saveBindingId(a));
		db.saveAll(Arrays.asList(b, c));
		// Both save calls write the new row ids back into the objects: a=1, b=2, c=3.
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(a.id, b.id, c.id));

		// rank > 1 and (title is null or id in (1, 2)), ordered by rank.
		List<Note> found = db.findAll(Selector.from(Note.class).where("rank", ">", 1)
				.and(WhereBuilder.b("title", "=", null).or("id", "in", new int[] { 1, 2 })).orderBy("rank"));
		// Trace: rank > 1 keeps a (rank 3) and c (rank 2). c passes by its null title, a by id 1.
		// Ordered by rank this gives c then a, ids [3, 1].
		assertEquals(Arrays.asList(3, 1), ids(found));
		// The quote in "it's a" survives the round trip.
		assertEquals("it's a", found.get(1).title);
		assertNull(found.get(1).scratch);
		// The quotes in the value are matched as plain text, so no row has that title and nothing
		// is found.
		assertNull(db.findFirst(Selector.from(Note.class).where("title", "=", "x' OR '1'='1")));

		// Only the named column changes.
		Note change = note("new", 9);
		change.done = true;
		// Writes only title and done, to rows with id 2 or 3 and rank 1: that is b alone, since c
		// has rank 2. rank stays 1 although change has rank 9.
		db.update(change, WhereBuilder.b("id", "in", Arrays.asList(b.id, c.id)).and(" rank", " = ", 1), "title", "done");
		Note got = db.findFirst(Selector.from(Note.class).where("id", "=", b.id));
		assertEquals("new", got.title);
		assertEquals(1, got.rank);
		assertTrue(got.done);
		assertNull(db.findFirst(Selector.from(Note.class).where("id", "=", c.id).and(WhereBuilder.b("title", "=", "new"))));

		// saveOrUpdate writes over the row with the entity's key; delete removes it.
		got.rank = 7;
		// got keeps id 2, so its row is updated in place with rank 7. By rank the rows are c (2),
		// a (3), b (7), giving ids [3, 1, 2].
		db.saveOrUpdate(got);
		assertEquals(Arrays.asList(3, 1, 2), ids(db.findAll(Selector.from(Note.class).orderBy("rank"))));
		// Deleting by the entity's id removes b, leaving ids 1 and 3.
		db.delete(got);
		assertEquals(Arrays.asList(1, 3), ids(db.findAll(Note.class)));
	}
}
