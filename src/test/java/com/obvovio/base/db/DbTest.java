/*
 * Tests the database helper that DB_Inst.create returns, using Robolectric's application context.
 * They cover single saves, finds by key, by where clause and by order, updates, deletes, batch
 * saves, ranges and counts, and rollback when a batch meets a null row. Each test saves its own
 * PeopleBean rows and reads them back through the same helper, so the expected lists depend on
 * insertion order.
 */
package com.obvovio.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.obvovio.dao.PeopleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbTest {
	/**
	 * JUnit builds a new test instance for each test method, so this field is created again for
	 * every test.
	 */
	private final DB_Base db = DB_Inst.create(RuntimeEnvironment.getApplication());

	@Test
	public void savedRowsAreFoundUpdatedAndDeleted() {
		List<PeopleBean> people = people("b", "a", "c");
		for (PeopleBean p : people) {
			db.dbSave(p);
		}
		// Index 1 is "a", the second row saved. Its get_id() can be used here only because dbSave
		// writes the generated key back into the bean.
		PeopleBean a = people.get(1);
		assertEquals("[a]", names(db.dbFindAllByWhere(PeopleBean.class, "_id=" + a.get_id())));
		assertEquals("a", db.dbFindById(a.get_id(), PeopleBean.class).getNickname());
		// The rows come back in insertion order ([b, a, c]), not sorted by name, which shows that
		// an unordered find follows the key order.
		assertEquals("[b, a, c]", names(db.dbFindAll(PeopleBean.class)));
		// Sorting by nickname with false (descending) turns a, b, c into c, b, a.
		assertEquals("[c, b, a]", names(db.dbFindAll(PeopleBean.class, "nickname", false)));

		a.setNickname("d");
		db.dbUpdate(a);
		assertEquals("d", db.dbFindById(a.get_id(), PeopleBean.class).getNickname());
		// Deleting where nickname='b' removes the first row. The renamed "a" (now "d", key 2) and
		// "c" (key 3) remain, still in key order.
		db.dbDeleteByWhere(PeopleBean.class, "nickname='b'");
		assertEquals("[d, c]", names(db.dbFindAll(PeopleBean.class)));
	}

	@Test
	public void saveAllCommitsThenRangesCountAndDeleteAll() {
		db.dbSaveAll(people("a", "b", "c", "d"));
		// The helper must end its own transaction even when the batch succeeds, otherwise later
		// writes would stay inside it.
		assertFalse(db.dbGet().inTransaction());
		assertEquals(4, db.dbCount(PeopleBean.class));
		// Offset 1 and length 2 over a, b, c, d give b and c. Position 3 is zero-based, so it is
		// the fourth row, d.
		assertEquals("[b, c]", names(db.dbFindRanges(PeopleBean.class, 1, 2)));
		assertEquals("d", db.dbFindPosition(PeopleBean.class, 3).getNickname());
		db.dbDeleteAll(PeopleBean.class);
		assertEquals(0, db.dbCount(PeopleBean.class));
	}

	@Test
	public void aRowThatThrowsRollsBackSaveAllAndUpdateAll() {
		PeopleBean b = people("b").get(0);
		db.dbSave(b);
		try {
			// The null second element makes the batch throw after "a" was handled. A count of 1
			// (only b) shows that the insert of "a" was rolled back.
			db.dbSaveAll(Arrays.asList(people("a").get(0), null));
			fail();
		} catch (NullPointerException expected) {
		}
		assertFalse(db.dbGet().inTransaction());
		assertEquals(1, db.dbCount(PeopleBean.class));

		b.setNickname("c");
		try {
			// The new name "c" exists only in memory. Because the list update throws on null, the
			// stored name must still be "b".
			db.dbUpdate(Arrays.asList(b, null));
			fail();
		} catch (NullPointerException expected) {
		}
		assertFalse(db.dbGet().inTransaction());
		assertEquals("b", db.dbFindById(b.get_id(), PeopleBean.class).getNickname());
	}

	@Test
	public void theReadmeRunsItsExamplesThroughTheActivitysHelpers() {
		// Setting up DB_Readme runs its examples. A count of 0 afterwards means no PeopleBean rows
		// remain once setup returns.
		Robolectric.buildActivity(DB_Readme.class).setup();
		assertEquals(0, db.dbCount(PeopleBean.class));
	}

	private static List<PeopleBean> people(String... names) {
		List<PeopleBean> people = new ArrayList<PeopleBean>();
		for (String name : names) {
			PeopleBean p = new PeopleBean();
			p.setNickname(name);
			people.add(p);
		}
		return people;
	}

	/**
	 * Arrays.toString gives "[b, a, c]", so every assertion that uses this helper checks order as
	 * well as content.
	 */
	private static String names(List<PeopleBean> people) {
		String[] names = new String[people.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = people.get(i).getNickname();
		}
		return Arrays.toString(names);
	}
}
