/*
 * Walks through the inherited db* helpers on PeopleBean entities in onLoad. It saves beans singly
 * and as a list, queries by id and by quoted nickname, deletes, counts, and then updates one bean
 * by finding, deleting and saving it again. The query results are discarded, except in the update
 * step.
 */
package com.obvovio.base.db;

import android.database.DatabaseUtils;

import com.obvovio.base.SectActivity;
import com.obvovio.dao.PeopleBean;

import java.util.ArrayList;
import java.util.List;

public class DB_Readme extends SectActivity {

	// 初始化
	PeopleBean peopleBean1 = new PeopleBean();
	PeopleBean peopleBean2 = new PeopleBean();
	PeopleBean peopleBean3 = new PeopleBean();
	PeopleBean peopleBean4 = new PeopleBean();

	List<PeopleBean> list_beans = new ArrayList<PeopleBean>();

	@Override
	public void onLoad() {

		// Only peopleBean1 and peopleBean2 go into the list, so dbSaveAll writes two beans and
		// peopleBean4 is never saved.
		list_beans.add(peopleBean1);
		list_beans.add(peopleBean2);

		// 单个对象保存
		dbSave(peopleBean1);

		// 集合保存
		dbSaveAll(list_beans);

		// 按条件查询
		dbFindAllByWhere(PeopleBean.class, "_id=" + peopleBean1.get_id());
		// sqlEscapeString wraps the text in single quotes and doubles any quote inside it, e.g.
		// O'Neil becomes 'O''Neil'.
		dbFindAllByWhere(PeopleBean.class, "user_name="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(peopleBean1.getNickname())));

		// 查找所有数据
		dbFindAll(PeopleBean.class);

		// 查询某个位置的某行数据
		dbFindPosition(PeopleBean.class, 400);

		// 删除某一行数据
		dbDeleteByWhere(PeopleBean.class, "_id=" + peopleBean1.get_id());
		// Uses the same quoting as the query above, and dbDeleteAll follows, so the count and the
		// peopleBean4 lookup run after these deletes.
		dbDeleteByWhere(PeopleBean.class, "user_name="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(peopleBean1.getNickname())));
		// 删除所有数据
		dbDeleteAll(PeopleBean.class);

		// 返回表数量
		dbCount(PeopleBean.class);

		// 需求：更新peopleBean4的数据

		// 1、查询到数据
		List<PeopleBean> findBeans_update = dbFindAllByWhere(PeopleBean.class,
				"_id=" + peopleBean4.get_id());
		// 查询不到（peopleBean4 没有保存过）就不更新
		if (!findBeans_update.isEmpty()) {
			// 2、改成自己想要的数据
			findBeans_update.get(0).setNickname("改名字");
			// 3、删除原始数据
			dbDeleteByWhere(PeopleBean.class, "_id=" + peopleBean4.get_id());
			// 4、重新把修改的数据存储进去
			dbSave(findBeans_update.get(0));
		}
	}

}
