<%@ tag body-content="empty" import="java.beans.*,java.lang.reflect.*,java.util.*" %>
<%@ attribute name="value" type="java.lang.Object" %>
<%-- Prints what a tag leaves behind: each readable property of a bean, or each element of a list, in a plain table. --%>
<%!
	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static boolean plain(Object o) {
		return o == null || o instanceof CharSequence || o instanceof Number || o instanceof Boolean
				|| o instanceof Date || o instanceof Character || o.getClass().isEnum();
	}

	static List<PropertyDescriptor> props(Object o) throws Exception {
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor p : Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
			if (p.getReadMethod() != null) {
				list.add(p);
			}
		}
		return list;
	}

	static void print(JspWriter out, Object o, int depth) throws Exception {
		if (plain(o) || depth > 2) {
			out.print(esc(o));
		} else if (o instanceof Map) {
			out.print("<table border=\"1\">");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				out.print("<tr><th>" + esc(e.getKey()) + "</th><td>");
				print(out, e.getValue(), depth + 1);
				out.print("</td></tr>");
			}
			out.print("</table>");
		} else if (o instanceof Iterable || o.getClass().isArray()) {
			List<Object> items = new ArrayList<Object>();
			if (o instanceof Iterable) {
				for (Object i : (Iterable<?>) o) {
					items.add(i);
				}
			} else {
				for (int i = 0; i < Array.getLength(o); i++) {
					items.add(Array.get(o, i));
				}
			}
			out.print("<table border=\"1\">");
			for (Object i : items) {
				out.print("<tr>");
				if (plain(i) || i instanceof Map || i instanceof Iterable) {
					out.print("<td>");
					print(out, i, depth + 1);
					out.print("</td>");
				} else {
					for (PropertyDescriptor p : props(i)) {
						out.print("<td class=\"" + p.getName() + "\">");
						print(out, p.getReadMethod().invoke(i), depth + 1);
						out.print("</td>");
					}
				}
				out.print("</tr>");
			}
			out.print("</table>");
		} else {
			out.print("<table border=\"1\">");
			for (PropertyDescriptor p : props(o)) {
				out.print("<tr><th>" + p.getName() + "</th><td class=\"" + p.getName() + "\">");
				print(out, p.getReadMethod().invoke(o), depth + 1);
				out.print("</td></tr>");
			}
			out.print("</table>");
		}
	}
%>
<% print(out, jspContext.getAttribute("value"), 0); %>
