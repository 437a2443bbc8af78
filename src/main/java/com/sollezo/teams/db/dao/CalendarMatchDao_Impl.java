package com.sollezo.teams.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollezo.teams.db.entity.CalendarMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarMatchDao_Impl implements CalendarMatchDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<CalendarMatch> __insertionAdapterOfCalendarMatch;
  private final EntityDeletionOrUpdateAdapter<CalendarMatch> __deletionAdapterOfCalendarMatch;
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public CalendarMatchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarMatch = new EntityInsertionAdapter<CalendarMatch>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `calendar_matches`(`id`,`description`,`date`,`hour`,`venue`,`teamId`,`round`,`league`,`tournament`,`bmId`,`feedId`,`isLocal`,`isImportant`,`homeTeamId`,`homeTeamName`,`homeTeamShortName`,`homeTeamLogo`,`awayTeamId`,`awayTeamName`,`awayTeamShortName`,`awayTeamLogo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarMatch value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDate());
        }
        if (value.getHour() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHour());
        }
        if (value.getVenue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVenue());
        }
        if (value.getTeamId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTeamId());
        }
        if (value.getRound() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRound());
        }
        if (value.getLeague() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLeague());
        }
        if (value.getTournament() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTournament());
        }
        if (value.getBmId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getBmId());
        }
        if (value.getFeedId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getFeedId());
        }
        stmt.bindLong(12, value.isLocal());
        stmt.bindLong(13, value.isImportant());
        if (value.getHomeTeamId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getHomeTeamId());
        }
        if (value.getHomeTeamName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHomeTeamName());
        }
        if (value.getHomeTeamShortName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHomeTeamShortName());
        }
        if (value.getHomeTeamLogo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getHomeTeamLogo());
        }
        if (value.getAwayTeamId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getAwayTeamId());
        }
        if (value.getAwayTeamName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAwayTeamName());
        }
        if (value.getAwayTeamShortName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAwayTeamShortName());
        }
        if (value.getAwayTeamLogo() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAwayTeamLogo());
        }
      }
    };
    this.__deletionAdapterOfCalendarMatch = new EntityDeletionOrUpdateAdapter<CalendarMatch>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `calendar_matches` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarMatch value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM calendar_matches";
        return _query;
      }
    };
  }

  @Override
  public Object insertItem(final CalendarMatch[] matches,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCalendarMatch.insert(matches);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final CalendarMatch match, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfCalendarMatch.handle(match);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clear(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<CalendarMatch>> getCalendarMatches() {
    final String _sql = "SELECT * FROM calendar_matches ORDER BY date ASC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"calendar_matches"}, false, new Callable<List<CalendarMatch>>() {
      @Override
      public List<CalendarMatch> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
          final int _cursorIndexOfVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "venue");
          final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "teamId");
          final int _cursorIndexOfRound = CursorUtil.getColumnIndexOrThrow(_cursor, "round");
          final int _cursorIndexOfLeague = CursorUtil.getColumnIndexOrThrow(_cursor, "league");
          final int _cursorIndexOfTournament = CursorUtil.getColumnIndexOrThrow(_cursor, "tournament");
          final int _cursorIndexOfBmId = CursorUtil.getColumnIndexOrThrow(_cursor, "bmId");
          final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocal");
          final int _cursorIndexOfIsImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "isImportant");
          final int _cursorIndexOfHomeTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamId");
          final int _cursorIndexOfHomeTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamName");
          final int _cursorIndexOfHomeTeamShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamShortName");
          final int _cursorIndexOfHomeTeamLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamLogo");
          final int _cursorIndexOfAwayTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamId");
          final int _cursorIndexOfAwayTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamName");
          final int _cursorIndexOfAwayTeamShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamShortName");
          final int _cursorIndexOfAwayTeamLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamLogo");
          final List<CalendarMatch> _result = new ArrayList<CalendarMatch>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CalendarMatch _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final String _tmpHour;
            _tmpHour = _cursor.getString(_cursorIndexOfHour);
            final String _tmpVenue;
            _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            final String _tmpTeamId;
            _tmpTeamId = _cursor.getString(_cursorIndexOfTeamId);
            final String _tmpRound;
            _tmpRound = _cursor.getString(_cursorIndexOfRound);
            final String _tmpLeague;
            _tmpLeague = _cursor.getString(_cursorIndexOfLeague);
            final String _tmpTournament;
            _tmpTournament = _cursor.getString(_cursorIndexOfTournament);
            final Integer _tmpBmId;
            if (_cursor.isNull(_cursorIndexOfBmId)) {
              _tmpBmId = null;
            } else {
              _tmpBmId = _cursor.getInt(_cursorIndexOfBmId);
            }
            final Integer _tmpFeedId;
            if (_cursor.isNull(_cursorIndexOfFeedId)) {
              _tmpFeedId = null;
            } else {
              _tmpFeedId = _cursor.getInt(_cursorIndexOfFeedId);
            }
            final int _tmpIsLocal;
            _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
            final int _tmpIsImportant;
            _tmpIsImportant = _cursor.getInt(_cursorIndexOfIsImportant);
            final Integer _tmpHomeTeamId;
            if (_cursor.isNull(_cursorIndexOfHomeTeamId)) {
              _tmpHomeTeamId = null;
            } else {
              _tmpHomeTeamId = _cursor.getInt(_cursorIndexOfHomeTeamId);
            }
            final String _tmpHomeTeamName;
            _tmpHomeTeamName = _cursor.getString(_cursorIndexOfHomeTeamName);
            final String _tmpHomeTeamShortName;
            _tmpHomeTeamShortName = _cursor.getString(_cursorIndexOfHomeTeamShortName);
            final String _tmpHomeTeamLogo;
            _tmpHomeTeamLogo = _cursor.getString(_cursorIndexOfHomeTeamLogo);
            final Integer _tmpAwayTeamId;
            if (_cursor.isNull(_cursorIndexOfAwayTeamId)) {
              _tmpAwayTeamId = null;
            } else {
              _tmpAwayTeamId = _cursor.getInt(_cursorIndexOfAwayTeamId);
            }
            final String _tmpAwayTeamName;
            _tmpAwayTeamName = _cursor.getString(_cursorIndexOfAwayTeamName);
            final String _tmpAwayTeamShortName;
            _tmpAwayTeamShortName = _cursor.getString(_cursorIndexOfAwayTeamShortName);
            final String _tmpAwayTeamLogo;
            _tmpAwayTeamLogo = _cursor.getString(_cursorIndexOfAwayTeamLogo);
            _item = new CalendarMatch(_tmpId,_tmpDescription,_tmpDate,_tmpHour,_tmpVenue,_tmpTeamId,_tmpRound,_tmpLeague,_tmpTournament,_tmpBmId,_tmpFeedId,_tmpIsLocal,_tmpIsImportant,_tmpHomeTeamId,_tmpHomeTeamName,_tmpHomeTeamShortName,_tmpHomeTeamLogo,_tmpAwayTeamId,_tmpAwayTeamName,_tmpAwayTeamShortName,_tmpAwayTeamLogo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getMatches(final Continuation<? super List<CalendarMatch>> continuation) {
    final String _sql = "SELECT * FROM calendar_matches ORDER BY date ASC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<CalendarMatch>>() {
      @Override
      public List<CalendarMatch> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
          final int _cursorIndexOfVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "venue");
          final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "teamId");
          final int _cursorIndexOfRound = CursorUtil.getColumnIndexOrThrow(_cursor, "round");
          final int _cursorIndexOfLeague = CursorUtil.getColumnIndexOrThrow(_cursor, "league");
          final int _cursorIndexOfTournament = CursorUtil.getColumnIndexOrThrow(_cursor, "tournament");
          final int _cursorIndexOfBmId = CursorUtil.getColumnIndexOrThrow(_cursor, "bmId");
          final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocal");
          final int _cursorIndexOfIsImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "isImportant");
          final int _cursorIndexOfHomeTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamId");
          final int _cursorIndexOfHomeTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamName");
          final int _cursorIndexOfHomeTeamShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamShortName");
          final int _cursorIndexOfHomeTeamLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamLogo");
          final int _cursorIndexOfAwayTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamId");
          final int _cursorIndexOfAwayTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamName");
          final int _cursorIndexOfAwayTeamShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamShortName");
          final int _cursorIndexOfAwayTeamLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamLogo");
          final List<CalendarMatch> _result = new ArrayList<CalendarMatch>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CalendarMatch _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final String _tmpHour;
            _tmpHour = _cursor.getString(_cursorIndexOfHour);
            final String _tmpVenue;
            _tmpVenue = _cursor.getString(_cursorIndexOfVenue);
            final String _tmpTeamId;
            _tmpTeamId = _cursor.getString(_cursorIndexOfTeamId);
            final String _tmpRound;
            _tmpRound = _cursor.getString(_cursorIndexOfRound);
            final String _tmpLeague;
            _tmpLeague = _cursor.getString(_cursorIndexOfLeague);
            final String _tmpTournament;
            _tmpTournament = _cursor.getString(_cursorIndexOfTournament);
            final Integer _tmpBmId;
            if (_cursor.isNull(_cursorIndexOfBmId)) {
              _tmpBmId = null;
            } else {
              _tmpBmId = _cursor.getInt(_cursorIndexOfBmId);
            }
            final Integer _tmpFeedId;
            if (_cursor.isNull(_cursorIndexOfFeedId)) {
              _tmpFeedId = null;
            } else {
              _tmpFeedId = _cursor.getInt(_cursorIndexOfFeedId);
            }
            final int _tmpIsLocal;
            _tmpIsLocal = _cursor.getInt(_cursorIndexOfIsLocal);
            final int _tmpIsImportant;
            _tmpIsImportant = _cursor.getInt(_cursorIndexOfIsImportant);
            final Integer _tmpHomeTeamId;
            if (_cursor.isNull(_cursorIndexOfHomeTeamId)) {
              _tmpHomeTeamId = null;
            } else {
              _tmpHomeTeamId = _cursor.getInt(_cursorIndexOfHomeTeamId);
            }
            final String _tmpHomeTeamName;
            _tmpHomeTeamName = _cursor.getString(_cursorIndexOfHomeTeamName);
            final String _tmpHomeTeamShortName;
            _tmpHomeTeamShortName = _cursor.getString(_cursorIndexOfHomeTeamShortName);
            final String _tmpHomeTeamLogo;
            _tmpHomeTeamLogo = _cursor.getString(_cursorIndexOfHomeTeamLogo);
            final Integer _tmpAwayTeamId;
            if (_cursor.isNull(_cursorIndexOfAwayTeamId)) {
              _tmpAwayTeamId = null;
            } else {
              _tmpAwayTeamId = _cursor.getInt(_cursorIndexOfAwayTeamId);
            }
            final String _tmpAwayTeamName;
            _tmpAwayTeamName = _cursor.getString(_cursorIndexOfAwayTeamName);
            final String _tmpAwayTeamShortName;
            _tmpAwayTeamShortName = _cursor.getString(_cursorIndexOfAwayTeamShortName);
            final String _tmpAwayTeamLogo;
            _tmpAwayTeamLogo = _cursor.getString(_cursorIndexOfAwayTeamLogo);
            _item = new CalendarMatch(_tmpId,_tmpDescription,_tmpDate,_tmpHour,_tmpVenue,_tmpTeamId,_tmpRound,_tmpLeague,_tmpTournament,_tmpBmId,_tmpFeedId,_tmpIsLocal,_tmpIsImportant,_tmpHomeTeamId,_tmpHomeTeamName,_tmpHomeTeamShortName,_tmpHomeTeamLogo,_tmpAwayTeamId,_tmpAwayTeamName,_tmpAwayTeamShortName,_tmpAwayTeamLogo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object cleanMatches(final String[] matchIDs, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM calendar_matches WHERE id NOT IN (");
        final int _inputSize = matchIDs.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : matchIDs) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
