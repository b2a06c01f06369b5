/*
 * Persists one lottery draw as JSON in app-private shared preferences and reads it back with
 * strict validation. loadCurrent parses the string under lottery.current.v1, and toJson produces
 * the same layout. clearDraw reloads the stored draw and deletes it, together with its per-day
 * draw: key, only when the given draw has a result and the request ids match. Every Throwable
 * raised while loading is rethrown unchanged and undeclared through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LotteryStore
{
    public final SharedPreferences prefs;

    public LotteryStore(Context context)
    {
        prefs = context.getApplicationContext()
            .getSharedPreferences("rocket_welfare_operations", Context.MODE_PRIVATE);
    }

    public final LotteryDraw loadCurrent()
    {
        try
        {
            // A missing key means no draw is stored, and null comes back without any check
            // failure.
            String content = prefs.getString("lottery.current.v1", null);
            if (content == null)
            {
                return null;
            }
            // Stored text of 64000 characters or more is rejected before parsing.
            if (content.length() >= 64000)
            {
                Checks.fail("\u62bd\u5956\u8bb0\u5f55\u6682\u65f6\u65e0\u6cd5\u8bfb\u53d6\uff0c\u8bf7\u91cd\u8bd5");
                return null;
            }
            JSONObject obj = new JSONObject(content);
            // getString throws JSONException when a key is absent; the catch below rethrows it
            // instead of returning null.
            String requestId = obj.getString("request_id");
            String day = obj.getString("day");
            // request_id must be 32 lowercase hex digits or the hyphenated 8-4-4-4-12 form;
            // uppercase hex fails.
            if (!Pattern.compile("[a-f0-9]{32}|[a-f0-9]{8}(-[a-f0-9]{4}){3}-[a-f0-9]{12}").matcher(requestId)
                .matches())
            {
                Checks.fail("Check failed.");
                return null;
            }
            // Only the shape is checked: four digits, two and two, joined by hyphens, with no
            // calendar check.
            if (!Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(day)
                .matches())
            {
                Checks.fail("Check failed.");
                return null;
            }
            JSONArray items = obj.getJSONArray("prizes");
            // Between 1 and 20 prizes are allowed, so 0 or 21 entries fail.
            if (1 > items.length() || items.length() >= 21)
            {
                Checks.fail("Check failed.");
                return null;
            }
            // Indices run from 0 up to the length, not including it, so 3 prizes give 0, 1 and 2,
            // and list order is kept.
            IntRange range = RangesKt.until(0, items.length());
            List<Prize> prizes = new ArrayList<Prize>(CollectionSizes.sizeOrDefault(range, 10));
            IntIterator itir = range.iterator();
            while (itir.hasNext())
            {
                JSONObject item = items.getJSONObject(itir.nextInt());
                String id = item.getString("id");
                long coins = item.getLong("coins");
                int probabilityBps = item.getInt("probability_bps");
                // Prize takes coins, then id, then probability_bps; each key must be present, or
                // the getter throws.
                prizes.add(new Prize(coins, id, probabilityBps));
            }
            if (prizes.isEmpty())
            {
                Checks.fail("Check failed.");
                return null;
            }
            // optJSONObject gives null for a missing or non-object value, which leaves the draw
            // without an award.
            JSONObject resultObj = obj.optJSONObject("result");
            LotteryAward result = null;
            if (resultObj != null)
            {
                String prizeId = resultObj.getString("prize_id");
                long coins = resultObj.getLong("awarded_coins");
                // Awarded coins must be in the range 1 to 10000, so 0 or 10001 fails, as does a
                // blank prize_id.
                if (StringsKt.isBlank(prizeId) || 1L > coins || coins >= 10001L)
                {
                    Checks.fail("Check failed.");
                    return null;
                }
                result = new LotteryAward(coins, prizeId);
            }
            return new LotteryDraw(requestId, day, prizes, result);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    public final void clearDraw(LotteryDraw draw)
    {
        if (draw.result == null)
        {
            return;
        }
        // The draw is reloaded from storage instead of trusting the argument, so a stored draw
        // with a different request id is left in place.
        LotteryDraw current = loadCurrent();
        String currentId = current != null ? current.requestId : null;
        // areEqual accepts null, so an empty store gives a null id that is simply compared.
        if (Intrinsics.areEqual(currentId, draw.requestId))
        {
            // commit writes synchronously and returns false on failure; both removals go in one
            // edit.
            if (!prefs.edit()
                .remove("lottery.current.v1")
                .remove("draw:".concat(draw.day))
                .commit())
            {
                Checks.fail("\u62bd\u5956\u8bb0\u5f55\u6682\u65f6\u65e0\u6cd5\u4fdd\u5b58\uff0c\u8bf7\u91cd\u8bd5");
            }
        }
    }

    /**
     * Prizes come out in list order, and a null result is left out, which loadCurrent reads back
     * as no award.
     */
    public static String toJson(LotteryDraw draw) throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("request_id", draw.requestId);
        obj.put("day", draw.day);
        JSONArray prizes = new JSONArray();
        List<Prize> candidates = (List<Prize>) draw.prizes;
        for (Prize p : candidates)
        {
            prizes.put(new JSONObject().put("id", p.id)
                .put("coins", p.coins)
                .put("probability_bps", p.probabilityBps));
        }
        obj.put("prizes", prizes);
        LotteryAward result = draw.result;
        if (result != null)
        {
            obj.put("result", new JSONObject().put("prize_id", result.prizeId)
                .put("awarded_coins", result.coins));
        }
        return obj.toString();
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original Throwable leaves as is, checked or
        // not.
        throw (T) thrown;
    }
}
