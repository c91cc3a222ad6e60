/*
 * Writes MailBox objects into ObjectBox by splitting the fields over two native calls. The first
 * call carries four strings; the closing call carries the remaining strings and the three int
 * fields, passes the entity id and returns the id the store assigned. Property ids come from
 * MailBox_, and the nested Factory creates cursors for the store.
 */
package com.lib.http.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class MailBoxCursor extends Cursor<MailBox> {
    private static final MailBox_.MailBoxIdGetter ID_GETTER = MailBox_.__ID_GETTER;

    private static final int __ID_type = MailBox_.type.id;
    private static final int __ID_uid = MailBox_.uid.id;
    private static final int __ID_name = MailBox_.name.id;
    private static final int __ID_uImg = MailBox_.uImg.id;
    private static final int __ID_company = MailBox_.company.id;
    private static final int __ID_job = MailBox_.job.id;
    private static final int __ID_msg = MailBox_.msg.id;
    private static final int __ID_isRead = MailBox_.isRead.id;
    private static final int __ID_msgNum = MailBox_.msgNum.id;
    private static final int __ID_time = MailBox_.time.id;

    public MailBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MailBox_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MailBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(MailBox entity) {
        String uid = entity.getUid();
        // Each null string gets property id 0, which leaves that slot out of the record.
        int __id2 = uid != null ? __ID_uid : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String uImg = entity.getUImg();
        int __id4 = uImg != null ? __ID_uImg : 0;
        String company = entity.getCompany();
        int __id5 = company != null ? __ID_company : 0;

        // This call supplies uid, name, uImg and company. The entity id is passed only in the
        // final call below, which completes the record, so the two calls must stay in this order.
        collect400000(cursor, 0, 1, __id2, uid, __id3, name, __id4, uImg, __id5, company);
        String job = entity.getJob();
        int __id6 = job != null ? __ID_job : 0;
        String msg = entity.getMsg();
        int __id7 = msg != null ? __ID_msg : 0;
        String time = entity.getTime();
        int __id11 = time != null ? __ID_time : 0;

        // The int fields type, isRead and msgNum travel in the long slots and are written whatever
        // their value, unlike the strings; the unused slots are zeros.
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id6, job, __id7, msg, __id11, time, 0, null, __ID_type, entity.getType(), __ID_isRead, entity.getIsRead(),
                __ID_msgNum, entity.getMsgNum(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<MailBox> {
        @Override
        public Cursor<MailBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MailBoxCursor(tx, cursor, boxStore);
        }
    }
}
