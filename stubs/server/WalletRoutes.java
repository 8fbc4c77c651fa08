/*
 * Routes each request for the wallet host to answer by its path with the leading slash dropped,
 * after merging the query with a POST form body, and registers four fixed H5 pages. It holds a
 * lock on the class for the whole call, so one request at a time reads and changes the shared
 * static state: password and error count, balance, margins, cards, bills, the serial counter used
 * for every generated id, signed cards, paid orders and trades. pay serves the mobilePay paths.
 * Alipay and WeChat requests get generated fields and move no money. Other requests check the
 * password only when vPwd is sent, then move money between the balance and a margin account, or
 * into the balance for a recharge. A quick pay is not taken from the balance. A payment with an
 * orderId is recorded under that id, and tradeRecords.json sums those records against the fixed
 * order total.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.Response;
import static server.StubServer.failure;
import static server.StubServer.parseQuery;
import static server.StubServer.standard;

/**
 * Stand-in wallet server (spay.wallet.example): one account whose pay password, balance, margin
 * accounts, bound cards and bills live in memory and change with the requests, and the SMS codes
 * sent to each phone, and the payments taken for each order. Amounts in fen.
 */
public final class WalletRoutes {
    static String password;
    static int errorCount;
    static long balance = 100000;
    static final Map<String, Long> MARGINS = new LinkedHashMap<>();
    static final List<JsonObject> CARDS = new ArrayList<>();
    static final List<JsonObject> BILLS = new ArrayList<>();
    static int serial;
    /** Cards signed up for quick pay by an SMS code; recharge orders paid. */
    static final java.util.Set<String> SIGNED = new java.util.HashSet<>(), PAID = new java.util.HashSet<>();
    /** The SMS code each phone was last sent (what the phone would show). */
    public static final Map<String, String> SMS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each order's trade records: one per payment taken with that order's code as orderId. */
    static final Map<String, List<JsonObject>> TRADES = new LinkedHashMap<>();
    /** Every order is of 88.00 yuan; a withdraw that arrives the same day (T0) costs 2.00 yuan. */
    static final long ORDER_TOTAL = 8800, T0_FEE = 200;

    static {
        MARGINS.put("M001", 50000L);
    }

    static void register(Map<String, StubServer.Handler> ROUTES) {
        ROUTES.put("spay.wallet.example", request -> {
            synchronized (WalletRoutes.class) {
                Map<String, String> p = new LinkedHashMap<>(request.query);
                if ("POST".equals(request.method)) p.putAll(parseQuery(request.bodyText()));
                return Response.json(answer(request.path.substring(1), p));
            }
        });
        // the wallet's H5 pages (agreements, help): a page titled by its name
        for (String page : new String[]{"chargeAgreement", "walletAgreement", "walletHelp", "withdrawInfo"}) {
            ROUTES.put("/h5/" + page + ".html", request -> new Response(200, "text/html; charset=utf-8",
                    ("<html><head><title>" + page + "</title></head><body>" + page + "</body></html>").getBytes("UTF-8")));
        }
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof com.google.gson.JsonElement) o.add((String) pairs[i], (com.google.gson.JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) v);
            else o.addProperty((String) pairs[i], v == null ? null : v.toString());
        }
        return o;
    }

    static String yuan(long fen) {
        return String.format("%s%d.%02d", fen < 0 ? "-" : "", Math.abs(fen) / 100, Math.abs(fen) % 100);
    }

    static void bill(String info, long fen) {
        BILLS.add(0, obj("serialNumber", "B" + (++serial), "transactionInfo", info, "transactionMoney", yuan(fen),
                "transactionBalance", yuan(balance), "transactionStatus", "1", "recordCreatTime", "2026-12-17 10:00:00"));
    }

    /** The verified pay password, or a failure with the error count. */
    static JsonObject checkPassword(String pwd) {
        if (password != null && password.equals(pwd)) {
            errorCount = 0;
            return null;
        }
        JsonObject fail = failure(++errorCount >= 5 ? "密码错误次数过多" : "支付密码错误");
        fail.add("data", obj("r_error_count", errorCount));
        return fail;
    }

    static void sendSms(String phone) {
        SMS.put(phone, String.format("%06d", MatadorRoutes.RANDOM.nextInt(1000000)));
    }

    /** Whether code is the one last sent to phone. */
    static boolean codeMatches(String phone, String code) {
        return code != null && code.equals(SMS.get(phone));
    }

    static JsonArray cards() {
        JsonArray a = new JsonArray();
        CARDS.forEach(a::add);
        return a;
    }

    static JsonObject answer(String path, Map<String, String> p) throws IOException {
        JsonObject fail;
        switch (path) {
            // pay password (MobilePayResClient)
            case "password/has.json":
                return standard(obj("r_code", password != null));
            case "password/set.json":
                if (password != null) return failure("已设置支付密码");
            case "password/modify.json":
            case "password/directModify.json":
                password = p.get("pwd");
                errorCount = 0;
                return standard(obj());
            case "password/verify.json":
                return (fail = checkPassword(p.get("pwd"))) != null ? fail : standard(obj());
            // verify codes: a new code for the phone, kept in SMS
            case "vcode/sms.json":
            case "vcode/voice.json":
                sendSms(p.get("phone"));
                return standard(obj());
            case "vcode/verify.json":
                return p.get("code") != null && p.get("code").length() == 6 ? standard(obj()) : failure("验证码错误");
            // bank cards
            case "bankcard/supportBanks.json":
                {
                com.google.gson.JsonArray items = new com.google.gson.JsonArray();
                items.add(obj("supportBankInfo", "支持工商银行、建设银行", "h5", "https://spay.wallet.example/h5/walletHelp.html"));
                return standard(obj("items", items));
            }
            case "bankcard/identify.json": {
                String no = p.get("cardNo").replace(" ", "");
                return standard(obj("bank_name", no.startsWith("62") ? "工商银行" : "建设银行", "bank_code", no, "bank_num", no, "resultId", "0", "is_valid", true, "channel", "QUICKPAY"));
            }
            case "bankcard/verify.json":
                return standard(obj());
            case "quickpay/captchaCheck.json": {
                // the SMS code sent to the reserved phone signs a card up for quick pay: one already bound (bankcardId) or a new one
                if (!codeMatches(p.get("mobile"), p.get("verifyCode"))) return failure("验证码错误");
                String id = p.get("bankcardId");
                if (id == null) {
                    p.put("realName", p.get("accName"));
                    p.put("phone", p.get("mobile"));
                    p.put("vCode", p.get("verifyCode"));
                    p.put("bankName", answer("bankcard/identify.json", p).getAsJsonObject("data").get("bank_name").getAsString());
                    id = answer("bankcard/add.json", p).getAsJsonObject("data").get("bankcardId").getAsString();
                }
                SIGNED.add(id);
                return standard(obj("bindNo", p.get("bindNo"), "bankcardId", id));
            }
            case "bankcard/add.json": {
                if (!codeMatches(p.get("phone"), p.get("vCode"))) return failure("验证码错误");
                String no = p.get("cardNo").replace(" ", ""), id = "C" + (++serial);
                JsonObject card = obj("id", id, "bankcardId", id, "bank_name", p.get("bankName"),
                        "bank_code", no, "bank_num", no, "tail_num", no.substring(no.length() - 4), "owner_name", p.get("realName"),
                        "channel", "QUICKPAY", "cardType", 1, "is_valid", true);
                CARDS.add(card);
                return standard(obj("bindNo", "BIND" + CARDS.size(), "bankcardId", card.get("id").getAsString()));
            }
            case "bankcard/list.json": {
                // card numbers masked, as 6222****0128
                JsonArray masked = new JsonArray();
                for (JsonObject card : CARDS) {
                    JsonObject c = card.deepCopy();
                    String no = c.get("bank_code").getAsString(), mask = no.substring(0, 4) + "****" + no.substring(no.length() - 4);
                    c.addProperty("bank_code", mask);
                    c.addProperty("bank_num", mask);
                    masked.add(c);
                }
                return standard(obj("cards", masked));
            }
            case "bankcard/delete.json":
                if ((fail = checkPassword(p.get("pwd"))) != null) return fail;
                CARDS.removeIf(c -> c.get("id").getAsString().equals(p.get("id")));
                return standard(obj());
            // wallet (WalletSpayService)
            case "wallet/v3/info.json": {
                long frozen = 0;
                // the home's rows: the wallet's own routes
                JsonArray items = new JsonArray();
                items.add(obj("title", "银行卡", "subtitle", CARDS.size() + "张", "protocol", "matador://open/bankcardList"));
                items.add(obj("title", "账单", "subtitle", BILLS.size() + "笔", "protocol", "matador://open/billList?billType=0&accountCode="));
                items.add(obj("title", "保证金账户", "subtitle", MARGINS.size() + "个", "protocol", "matador://open/kSccPayMargin"));
                return standard(obj("openRecharge", true, "openWithdraw", true, "bank_card_count", CARDS.size(), "has_pwd", password != null,
                        "total_balance", yuan(balance), "available_balance", yuan(balance), "cash_balance", yuan(balance),
                        "pending_balance", yuan(0), "real_frozen_amount", yuan(frozen), "items", items));
            }
            case "member/audit/queryAudit.json":
                return standard(obj("memberType", 1, "userInfo", obj("realName", "张三"), "personRealNameState", obj("hasPersonAuth", 1, "idNumber", "110101199001011234", "realName", "张三")));
            case "accountCard/queryAccountCardState.json":
                return standard(obj("isHasCard", 0, "bindStatus", CARDS.isEmpty() ? 0 : 1));
            case "accountCard/queryAccountType.json":
                return standard(obj("isEnterprise", false));
            case "wallet/margin/info.json": {
                JsonArray items = new JsonArray();
                MARGINS.forEach((code, fen) -> items.add(obj("accountCode", code, "accountName", "保证金账户" + code, "businessCode", "margin",
                        "availableBalance", yuan(fen), "frozenBalance", yuan(0), "showRecharge", true, "showWithdraw", true)));
                return standard(obj("items", items));
            }
            case "bill/query.json":
            case "bill/margin/query.json":
            case "bill/queryUnsettleBill.json": {
                JsonArray items = new JsonArray();
                if (!path.contains("Unsettle")) BILLS.forEach(items::add);
                return standard(obj("items", items));
            }
            case "channel/v1/list.json": {
                JsonArray items = new JsonArray();
                // the cashier offers the balance first; a recharge pays from the balance only into a margin account
                String[] balance = {"6", "BALANCE", "钱包余额"};
                String[][] others = {{"1", "ALIPAY", "支付宝"}, {"2", "WECHAT", "微信"}, {"5", "QUICKPAY", "银行卡快捷支付"}};
                List<String[]> channels = new ArrayList<>(java.util.Arrays.asList(others));
                if ("payment".equals(p.get("service"))) channels.add(0, balance);
                else if ("margin".equals(p.get("businessCode"))) channels.add(balance);
                for (String[] c : channels) {
                    items.add(obj("indexId", Long.parseLong(c[0]), "channelName", c[1], "title", c[2], "intro", "", "channelEnabledByAuth", 1));
                }
                return standard(obj("items", items));
            }
            case "channel/v1/calculate.json": {
                long amount = Long.parseLong(p.get("amountFens"));
                long fee = "ALIPAY".equals(p.get("channelName")) ? amount * 6 / 1000 : 0;
                return standard(obj("feeFens", fee, "payableFens", amount + fee, "arrivalFens", amount, "type", 0, "tip", fee > 0 ? "由支付宝收取" : "免手续费"));
            }
            case "recharge/createOrder.json":
                return standard(obj("outOrderNo", "R" + (++serial)));
            case "bkcard/bankWithChannel.json":
                return standard(obj("bankcards", cards()));
            case "quickpay/is_authority.json":
                return standard(obj("authorityFlg", !SIGNED.contains(p.get("bankcardId"))));
            case "quickpay/bankInfoCheck.json":
                // the bank sends the SMS code to the reserved phone
                sendSms(p.get("mobile"));
                return standard(obj("bindNo", "BIND" + (CARDS.size() + 1)));
            case "recharge/v4/mobilePay.htm":
            case "payment/v4/mobilePay.htm":
            case "payment/v5/mobilePay.htm":
                return pay(path, p);
            case "bill/query_one.json":
                return standard(PAID.contains(p.get("outOrderNo")) ? obj("retCode", "TRADE_SUCCESS", "retMsg", "充值成功", "seqNo", p.get("outOrderNo"))
                        : obj("retCode", "TRADE_FAIL", "retMsg", "充值失败", "errMsg", "订单未支付"));
            case "withdraw/info.json": {
                // two arrival ways: next day for free first, then the same day with a fee
                JsonArray items = new JsonArray();
                items.add(obj("codeType", "T1", "balance", yuan(balance), "txTitle", "次日到账", "txTip", "免手续费", "successTip", "提现申请已提交，预计次日到账"));
                items.add(obj("codeType", "T0", "balance", yuan(balance), "txTitle", "当日到账", "txTip", "手续费" + yuan(T0_FEE) + "元/笔", "successTip", "提现申请已提交，预计当日到账"));
                return standard(obj("notification", "", "resultTips", "预计次日到账", "limitTips", "当日到账每笔收取手续费" + yuan(T0_FEE) + "元", "items", items));
            }
            case "withdraw/check.json": {
                long amount = Math.round(Double.parseDouble(p.get("amount")) * 100);
                JsonArray ways = new JsonArray();
                ways.add(obj("codeType", "T1", "tip", "次日到账", "fee", "0.00", "enable", amount <= balance, "realAmount", yuan(amount)));
                ways.add(obj("codeType", "T0", "tip", "当日到账", "fee", yuan(T0_FEE), "enable", amount > T0_FEE && amount <= balance, "realAmount", yuan(amount - T0_FEE)));
                return standard(obj("list", ways));
            }
            case "withdraw/v5/mobilePay.htm": {
                if ((fail = checkPassword(p.get("vPwd"))) != null) return fail;
                // the amount sent is what arrives; a T0 withdraw takes its fee on top
                long amount = Long.parseLong(p.get("amountFens")) + ("T0".equals(p.get("codeType")) ? T0_FEE : 0);
                // a margin withdraw (channel MARGIN) is paid out of its margin account
                String code = "MARGIN".equals(p.get("channelName"))
                        ? StubServer.GSON.fromJson(p.get("marginExtension"), JsonObject.class).get("accountCode").getAsString() : null;
                long from = code == null ? balance : MARGINS.getOrDefault(code, 0L);
                if (amount > from) return failure("余额不足");
                if (code == null) balance -= amount;
                else MARGINS.put(code, from - amount);
                bill(code == null ? "提现" : "保证金转出", -amount);
                return standard(obj("outOrderNo", "W" + serial));
            }
            // orders (PrepayResClient): an order of 88.00 yuan per payment number
            case "prepay/chehang168/preparePay.json":
                return standard(obj("orderId", p.get("paymentNo"), "outer_trade_no", p.get("paymentNo"), "money_amount",
                        p.get("money") == null ? yuan(ORDER_TOTAL) : p.get("money"), "business_code", "common", "sign", "SIGN-" + p.get("paymentNo"),
                        "trade_list", "[]", "seller_acc_type", "1", "created_at", "2026-12-17 10:00:00"));
            case "prepay/chehang168/paidInProcess.json":
                return standard(obj());
            case "prepay/chehang168/tradeRecords.json": {
                // what has been paid on the order; the total and paid amounts in whole yuan, as the app reads them
                List<JsonObject> trades = TRADES.getOrDefault(p.get("orderCode"), new ArrayList<>());
                long paid = trades.stream().mapToLong(t -> Math.round(t.get("amount_yuan").getAsDouble() * 100)).sum();
                JsonArray records = new JsonArray();
                trades.forEach(records::add);
                return standard(obj("order_code", p.get("orderCode"), "order_id", p.get("orderCode"), "order_total_amount", ORDER_TOTAL / 100,
                        "already_paid_amount", paid / 100, "pending_amount", yuan(Math.max(0, ORDER_TOTAL - paid)),
                        "payment_status", paid == 0 ? 0 : paid < ORDER_TOTAL ? 1 : 2, "trade_records", records));
            }
            case "prepay/collection/create.json":
                // a collection for the order, to be paid online
                return standard(obj("order_id", p.get("orderId"), "amount", p.get("amount"), "transaction_code", "T" + (++serial),
                        "created_at", System.currentTimeMillis() / 1000));
            // the wallet's entrance: the app's own wallet home
            case "wallet/innerAccount/getEntranceUrl.json":
                return standard(obj("protocol", "matador://open/myWallet"));
            default:
                return failure("no such path: " + path);
        }
    }

    /** Balance pays and recharges by card move the money here; Alipay and WeChat get what their apps need. */
    static JsonObject pay(String path, Map<String, String> p) {
        long amount = Long.parseLong(p.get("amountFens"));
        String channel = p.get("channelName");
        boolean recharge = path.startsWith("recharge");
        if ("ALIPAY".equals(channel)) {
            return standard(obj("pay_ok", false, "order_info", "out_trade_no=" + (++serial) + "&total_fee=" + yuan(amount)));
        }
        if ("WECHAT".equals(channel)) {
            return standard(obj("pay_ok", false, "prepayid", "wx" + (++serial), "packageStr", "Sign=WXPay", "nonce_str", "n" + serial,
                    "timestamp", "1800000000", "sign", "S" + serial));
        }
        JsonObject fail;
        if (p.get("vPwd") != null && (fail = checkPassword(p.get("vPwd"))) != null) return fail;
        if ("202".equals(p.get("accountType"))) {
            String code = StubServer.GSON.fromJson(p.get("extension"), JsonObject.class).get("accountCode").getAsString();
            if (amount > balance) return failure("余额不足");
            balance -= amount;
            MARGINS.merge(code, amount, Long::sum);
            bill("保证金充值", -amount);
        } else if (recharge) {
            balance += amount;
            if (p.get("outOrderNo") != null) PAID.add(p.get("outOrderNo"));
            bill("充值", amount);
        } else if (!"QUICKPAY".equals(channel)) { // a quick pay is paid by the card
            if (amount > balance) return failure("余额不足");
            balance -= amount;
            bill("付款", -amount);
        }
        if (!recharge && p.get("orderId") != null) {
            JsonObject trade = obj("trade_code", "P" + (++serial), "order_code", p.get("orderId"), "amount_yuan", amount / 100.0,
                    "pay_method", "QUICKPAY".equals(channel) ? "umpay" : "balance", "created_at", "2026-12-17 10:00:00", "status_info", 20, "status_text", "支付成功");
            if (p.get("quickpayExtension") != null) { // the card paid with
                JsonObject card = StubServer.GSON.fromJson(p.get("quickpayExtension"), JsonObject.class);
                String no = card.get("cardNo").getAsString();
                trade.add("bank_name", card.get("bankName"));
                trade.addProperty("tail_num", no.substring(no.length() - 4));
            }
            TRADES.computeIfAbsent(p.get("orderId"), k -> new ArrayList<>()).add(trade);
        }
        return standard(obj("pay_ok", true, "retCode", "TRADE_SUCCESS", "retMsg", "成功", "seqNo", "P" + serial, "realAmount", yuan(amount),
                "tradeTime", "2026-12-17 10:00:00"));
    }
}
