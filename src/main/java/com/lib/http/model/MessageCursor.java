/*
 * Writes Message objects into ObjectBox in three native calls. Two calls each carry four string
 * slots, and a closing call carries mailBoxId, the long and int fields and the entity id, and
 * returns the id the store assigned. Message.ArrayListConverter turns the reply list into a stored
 * string before it is written. Property ids come from Message_, and the Factory creates these
 * cursors.
 */
package com.lib.http.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.ArrayList;

public final class MessageCursor extends Cursor<Message> {
    private static final Message_.MessageIdGetter ID_GETTER = Message_.__ID_GETTER;

    private static final int __ID_uid = Message_.uid.id;
    private static final int __ID_type = Message_.type.id;
    private static final int __ID_content = Message_.content.id;
    private static final int __ID_question = Message_.question.id;
    private static final int __ID_listReply = Message_.listReply.id;
    private static final int __ID_audioUrl = Message_.audioUrl.id;
    private static final int __ID_audioTime = Message_.audioTime.id;
    private static final int __ID_time = Message_.time.id;
    private static final int __ID_msgTail = Message_.msgTail.id;
    private static final int __ID_state = Message_.state.id;
    private static final int __ID_previousTime = Message_.previousTime.id;
    private static final int __ID_mailBoxId = Message_.mailBoxId.id;

    /**
     * One converter per cursor, used only in put to turn listReply into its stored form.
     */
    private final Message.ArrayListConverter listReplyConverter = new Message.ArrayListConverter();

    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Message_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Message entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Message entity) {
        String uid = entity.getUid();
        int __id1 = uid != null ? __ID_uid : 0;
        String content = entity.getContent();
        int __id3 = content != null ? __ID_content : 0;
        String question = entity.getQuestion();
        int __id4 = question != null ? __ID_question : 0;

        ArrayList<String> listReply = entity.getListReply();
        int __id5 = listReply != null ? __ID_listReply : 0;
        // The converter runs only when listReply is non-null; a null list gets property id 0 and a
        // null value, so nothing is stored for it.
        collect400000(cursor, 0, 1, __id1, uid, __id3, content, __id4, question, __id5, __id5 != 0 ? listReplyConverter.convertToDatabaseValue(listReply) : null);
        String audioUrl = entity.getAudioUrl();
        int __id6 = audioUrl != null ? __ID_audioUrl : 0;
        String time = entity.getTime();
        int __id8 = time != null ? __ID_time : 0;
        String msgTail = entity.getMsgTail();
        int __id9 = msgTail != null ? __ID_msgTail : 0;
        String previousTime = entity.getPreviousTime();
        int __id11 = previousTime != null ? __ID_previousTime : 0;

        // Second of three calls. Its flag argument differs from the first call's, and it must stay
        // between the opening call above and the completing call below.
        collect400000(cursor, 0, 0, __id6, audioUrl, __id8, time, __id9, msgTail, __id11, previousTime);
        String mailBoxId = entity.getMailBoxId();
        int __id14 = mailBoxId != null ? __ID_mailBoxId : 0;

        // Only one string slot is used here; audioTime, type and state go in the three long slots.
        // The entity id is passed so the store can match the record, and the returned id is
        // written back.
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id14, mailBoxId, 0, null, 0, null, 0, null,
                __ID_audioTime, entity.getAudioTime(), __ID_type, entity.getType(), __ID_state, entity.getState(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Message> {
        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessageCursor(tx, cursor, boxStore);
        }
    }
}
