/*
 * Keeps a loyalty member and their transactions in a local database and shows them to observers,
 * while fetching other loyalty data from a REST data source. Member and transaction results are
 * written to the database, and the database's LiveData streams are passed on through
 * MediatorLiveData. Prizes, rules, member types, events and trivia results are returned straight
 * to the caller and are not stored. Each network and database call runs inside
 * withContext(Dispatchers.IO), so the suspend functions can be called from the main thread. The
 * constructor registers a session listener, connects the database streams, listens for a local
 * countdown broadcast that adds to a daily seconds-used counter in SharedPreferences, and starts
 * the usage service.
 */
package com.sollezo.loyalty.repositories

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMRestRequest
import com.sollezo.core.repositories.SessionRepository
import com.sollezo.loyalty.datasources.BMRestInputRequest
import com.sollezo.loyalty.datasources.SollezoRestLoyaltyDataSource
import com.sollezo.loyalty.datasources.CreateMemberRequestInput
import com.sollezo.loyalty.datasources.GetLoyaltyMemberRequest
import com.sollezo.loyalty.datasources.GetLoyaltyRulesRequest
import com.sollezo.loyalty.datasources.GetLoyaltyTransactionsRequest
import com.sollezo.loyalty.datasources.GetLoyaltyTriviaAnswerRequest
import com.sollezo.loyalty.datasources.SetLoyaltyTriviaAnswerRequest
import com.sollezo.loyalty.datasources.UpdateMemberRequestInput
import com.sollezo.loyalty.db.SollezoLoyaltyDatabase
import com.sollezo.loyalty.db.entity.LoyaltyMember
import com.sollezo.loyalty.db.entity.LoyaltyTransaction
import com.sollezo.loyalty.models.LoyaltyEvent
import com.sollezo.loyalty.models.LoyaltyLogResponse
import com.sollezo.loyalty.models.LoyaltyMemberType
import com.sollezo.loyalty.models.LoyaltyPrize
import com.sollezo.loyalty.models.LoyaltyRule
import com.sollezo.loyalty.models.LoyaltyTriviaAnswerResponse
import com.sollezo.loyalty.models.LoyaltyTriviaQuestion
import com.sollezo.loyalty.services.LoyaltyAppUsageService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * teamID is sent with member lookups, member creation and every catalog and trivia-question
 * request, so one instance serves only one team.
 */
class LoyaltyRepositoryImpl(
    context: Context,
    sessionRepository: SessionRepository,
    private val teamID: Int,
    private val loyaltyDatabase: SollezoLoyaltyDatabase,
    private val dataSource: SollezoRestLoyaltyDataSource
) : LoyaltyRepository {
    /**
     * Holds the lastDateUsed and secondsUsed values; it is assigned first in init because the
     * broadcast receiver reads and writes both through it.
     */
    private val prefs: SharedPreferences

    /**
     * Filled only from the database member stream, so changes reach observers through stored rows
     * rather than from REST responses directly.
     */
    internal val _loyaltyMember: MediatorLiveData<LoyaltyMember> = MediatorLiveData()

    internal val _loyaltyTransactions: MediatorLiveData<List<LoyaltyTransaction>> = MediatorLiveData()

    init {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        sessionRepository.addSessionStateListener(LoyaltySessionStateListener(this))
        // Each emission from the database stream is posted on, so inserts made in
        // createLoyaltyMember, updateLoyaltyMember and getMember show up in loyaltyMember.
        _loyaltyMember.addSource(loyaltyDatabase.loyaltyMemberDao().user) { loyaltyMember ->
            _loyaltyMember.postValue(loyaltyMember)
        }
        _loyaltyTransactions.addSource(loyaltyDatabase.loyaltyTransactionsDao().transactions) { transactions ->
            _loyaltyTransactions.postValue(transactions)
        }
        // each minute the usage service counts is added to today's seconds of use
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Locale.US keeps the stored date string in ASCII digits whatever the device
                // locale is, so the comparison with the stored date stays consistent.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                // On the first run the stored date is null, so the counter also starts at zero
                // before the first increment.
                if (lastDateUsed != today) secondsUsed = 0
                lastDateUsed = today
                // The constant is divided by 1000, so it is treated as milliseconds: a value of
                // 60000 would add 60 seconds for each broadcast.
                secondsUsed += (LoyaltyAppUsageService.DEFAULT_REQUIRED_APP_USAGE / 1000).toInt()
            }
        }, IntentFilter(LoyaltyAppUsageService.COUNTDOWN_BR))
        // The receiver is registered before the service is started, so broadcasts the service
        // sends have a listener.
        context.startService(Intent(context, LoyaltyAppUsageService::class.java))
    }

    /**
     * There is no in-memory copy: each read goes to prefs, and apply() writes in the background.
     */
    private var lastDateUsed: String?
        get() = prefs.getString(PREF_LAST_DATE_USED, null)
        set(lastDateUsed) {
            prefs.edit().putString(PREF_LAST_DATE_USED, lastDateUsed).apply()
        }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    private var secondsUsed: Int
        get() = prefs.getInt(PREF_SECONDS_USED, 0)
        set(secondsUsed) {
            prefs.edit().putInt(PREF_SECONDS_USED, secondsUsed).apply()
        }

    override val loyaltyMember: LiveData<LoyaltyMember>
        get() = _loyaltyMember

    override val loyaltyTransactions: LiveData<List<LoyaltyTransaction>>
        get() = _loyaltyTransactions

    /**
     * Clearing every table removes the stored member and transactions, so observers of both
     * streams get whatever the now-empty database reports.
     */
    override suspend fun logOutLoyaltyMember() {
        withContext(Dispatchers.IO) {
            loyaltyDatabase.clearAllTables()
        }
    }

    /**
     * memberTypeId must be numeric, because Integer.parseInt throws NumberFormatException before
     * any request is sent; with a null bmUser, email and userID are sent as null.
     */
    override suspend fun createLoyaltyMember(name: String, memberTypeId: String, bmUser: BMUser?) {
        withContext(Dispatchers.IO) {
            val createRequest = BMRestInputRequest(
                query = "createLoyaltyMember",
                input = CreateMemberRequestInput(
                    name = name,
                    email = bmUser?.email,
                    userID = bmUser?.id,
                    memberTypeID = Integer.parseInt(memberTypeId),
                    teamID = teamID
                )
            )
            val response = dataSource.createLoyaltyMember(createRequest)

            val dao = loyaltyDatabase.loyaltyMemberDao()
            // Copies the nested member type's name, description and image into the member's own
            // fields before storing; if memberType is null, all three are stored as null.
            response.memberTypeName = response.memberType?.name
            response.memberTypeDescription = response.memberType?.description
            response.memberTypeImage = response.memberType?.image
            dao.insert(response)
        }
    }

    override suspend fun updateLoyaltyMember(input: UpdateMemberRequestInput) {
        withContext(Dispatchers.IO) {
            val updateRequest = BMRestInputRequest(
                query = "updateLoyaltyMember",
                input = input
            )
            // Unlike create and getMember, the response is stored as returned, without copying the
            // member type fields.
            val response = dataSource.updateLoyaltyMember(updateRequest)
            val dao = loyaltyDatabase.loyaltyMemberDao()
            dao.insert(response)
        }
    }

    /**
     * Every lookup key is optional and is passed to the server unchanged, and teamID is always
     * added.
     */
    override suspend fun getMember(code: String?, email: String?, id: Int?, userId: Int?) {
        withContext(Dispatchers.IO) {
            val memberRequest = GetLoyaltyMemberRequest(
                query = "getLoyaltyMember",
                userID = userId,
                email = email,
                code = code,
                id = id,
                teamID = teamID
            )
            val response = dataSource.getLoyaltyMember(memberRequest)
            when {
                // A server error is thrown as an Exception carrying the error text, and nothing is
                // written to the database.
                response.error != null -> {
                    Log.d("Loyalty Repository", "Error: ${response.error}")
                    throw Exception(response.error)
                }
                else -> {
                    Log.d("Loyalty Repository", response.toString())
                    val dao = loyaltyDatabase.loyaltyMemberDao()
                    response.memberTypeName = response.memberType?.name
                    response.memberTypeDescription = response.memberType?.description
                    response.memberTypeImage = response.memberType?.image
                    dao.insert(response)

                    // The member row is inserted before its transactions, so the member stream can
                    // emit before the transaction stream.
                    val daoTransactions = loyaltyDatabase.loyaltyTransactionsDao()
                    daoTransactions.insert(*response.transactions?.toTypedArray()!!)
                }
            }
        }
    }

    /**
     * Results are only stored; callers see them through loyaltyTransactions.
     */
    override suspend fun getTransactions(memberID: Int
    ) {
        withContext(Dispatchers.IO) {
            val transRequest = GetLoyaltyTransactionsRequest(
                query = "getTransactions",
                memberID = memberID
            )
            val response = dataSource.getLoyaltyTransactions(transRequest)

            val dao = loyaltyDatabase.loyaltyTransactionsDao()
            dao.insert(*response.toTypedArray())
        }
    }

    /**
     * Not cached: each call makes a new request, with teamID sent as a string.
     */
    override suspend fun getPrizes(): List<LoyaltyPrize> = withContext(Dispatchers.IO){
        val prizesRequest = BMRestRequest(
            query = "getLoyaltyPrizes",
            teamID = teamID.toString()
        )

        dataSource.getLoyaltyPrizes(prizesRequest)
    }

    override suspend fun getRules(
        memberTypeID: Int
    ): List<LoyaltyRule> = withContext(Dispatchers.IO){
        val rulesRequest = GetLoyaltyRulesRequest(
            query = "getLoyaltyRules",
            memberTypeID = memberTypeID,
            teamID = teamID.toString()
        )

        dataSource.getLoyaltyRules(rulesRequest)
    }

    override suspend fun getLoyaltyMemberTypes(): List<LoyaltyMemberType> = withContext(Dispatchers.IO){
        val memberTypeRequest = BMRestRequest(
            query = "getLoyaltyMemberTypes",
            teamID = teamID.toString()
        )

        dataSource.getLoyaltyMemberTypes(memberTypeRequest)
    }

    /**
     * The event is passed to the data source unchanged.
     */
    override suspend fun logLoyaltyEvent(event: LoyaltyEvent): LoyaltyLogResponse = withContext(Dispatchers.IO){
        dataSource.logLoyaltyEvent(event)
    }

    override suspend fun getTriviaQuestion(
    ): LoyaltyTriviaQuestion = withContext(Dispatchers.IO){
        val triviaRequest = BMRestRequest(
            query = "getLoyaltyTriviaQuestion",
            teamID = teamID.toString()
        )

      // Only the question part of the response is returned to the caller.
      val response = dataSource.getTriviaQuestion(triviaRequest)
        return@withContext response.question!!
    }

    /**
     * Both ids are converted with toInt, so a non-numeric id throws NumberFormatException before
     * the request is made.
     */
    override suspend fun getTriviaMemberAnswer(
        memberId: String,
        questionId: String
    ): LoyaltyTriviaAnswerResponse = withContext(Dispatchers.IO){

        dataSource.getTriviaMemberAnswer(
            GetLoyaltyTriviaAnswerRequest(
                query = "getLoyaltyTriviaMemberAnswer",
                questionId = questionId.toInt(),
                memberId = memberId.toInt()
            )
        )
    }
    /**
     * All three ids go through toInt, and the server's answer response is returned as is.
     */
    override suspend fun setTriviaMemberAnswer(
        memberId: String,
        questionId: String,
        answerId: String
    ): LoyaltyTriviaAnswerResponse = withContext(Dispatchers.IO){

        dataSource.setTriviaMemberAnswer(
            SetLoyaltyTriviaAnswerRequest(
                query = "setLoyaltyTriviaMemberAnswer",
                questionId = questionId.toInt(),
                memberId = memberId.toInt(),
                answerId = answerId.toInt()
            )
        )
    }

    companion object {
        private val TAG = LoyaltyRepositoryImpl::class.java.simpleName

        /**
         * The preference file name and keys start with the class's canonical name, so they are
         * unlikely to clash with other preferences in the app.
         */
        private val PREFS = LoyaltyRepositoryImpl::class.java.canonicalName + ".PREFS"
        private val PREF_LAST_DATE_USED =
            LoyaltyRepositoryImpl::class.java.canonicalName + ".PREF_LAST_DATE_USED"
        private val PREF_SECONDS_USED =
            LoyaltyRepositoryImpl::class.java.canonicalName + ".PREF_SECONDS_USED"
    }
}
