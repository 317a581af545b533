// Stand-in for the Q-coin pay server (billing, not rebuilt here): answers the pay screen's four
// requests in the JSON its callbacks read, the code decided by a check of what was sent. Pay
// answers unpaid unless a test's own call to payNext() says otherwise.
package stubserver;

import java.io.IOException;
import java.util.Map;

public class QcoinPayServer extends LoopbackServer
{
	private volatile boolean payNext;

	public QcoinPayServer() throws IOException
	{
		answer("/requestSmsCode", f -> hasOrder(f)
				? "{\"result_code\":\"0000\",\"result_msg\":\"\",\"smscodelen\":6}" : noOrder());
		answer("/setPwd", f -> {
			String weak = checkPassword(f);
			if (weak != null)
			{
				return weak;
			}
			return f.get("password").matches("(\\d)\\1{5}") ? result("600124", "支付密码过于简单", "3") : result("0000", "", "");
		});
		answer("/updateSafeQuestion", f -> {
			if (!hasOrder(f))
			{
				return noOrder();
			}
			if (!f.getOrDefault("question_id", "").matches("[1-4]"))
			{
				return result("600130", "请选择密保问题", "1");
			}
			return f.getOrDefault("answer", "").isEmpty() ? result("600131", "密保答案不能为空", "1") : result("0000", "", "");
		});
		answer("/pay", f -> {
			String weak = checkPassword(f);
			if (weak != null)
			{
				return weak;
			}
			boolean paid = payNext;
			payNext = false;
			return paid ? result("0000", "支付成功", "1") : result("600201", "Q币余额不足，支付未完成", "1");
		});
	}

	/** For tests: the next pay request is paid. */
	public void payNext()
	{
		payNext = true;
	}

	private static String checkPassword(Map<String, String> f)
	{
		if (!hasOrder(f))
		{
			return noOrder();
		}
		return f.getOrDefault("password", "").matches("\\d{6}") ? null : result("600116", "支付密码须为6位数字", "1");
	}

	private static boolean hasOrder(Map<String, String> f)
	{
		return !f.getOrDefault("order_id", "").isEmpty();
	}

	private static String noOrder()
	{
		return result("600101", "订单号不能为空", "1");
	}

	private static String result(String code, String msg, String showType)
	{
		return "{\"result_code\":\"" + code + "\",\"result_msg\":\"" + msg + "\",\"err_show_type\":\"" + showType + "\"}";
	}
}
