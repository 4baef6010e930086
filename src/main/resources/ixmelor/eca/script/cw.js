// Ixmelor CW : the _E script library of the ECP pages and of the deployed workflow forms.
// Lines "Desc : '...'" describe the functions. Statements end with ';' (the served form is one line).
var _E = (function(E) {
	var es = {}, seq = 0;
	function d(o, t) {
		for (var k in o) if (k != 'Desc') t[k] = o[k];
	}
	function el(id) {
		var o = document.getElementById(id);
		if (!o) {
			var ns = document.getElementsByName(id);
			if (ns.length > 0) o = ns[0];
		}
		return o;
	}
	function st() {
		var t = window.top;
		if (!t._E_dialogs) t._E_dialogs = [];
		return t._E_dialogs;
	}
	function txt(h) {
		return String(h).replace(/<br\s*\/?>/gi, '\n').replace(/<[^>]+>/g, '');
	}
	E.UEF = '.c'/*UEF*/;
	E.EV = 'EcologyVersion';
	E.UI = 'UserInterface';
	d({
		Desc : 'v(id[, value]) : the value of the element id (or of the first element named id); sets it when value is given',
		v : function(id, value) {
			var o = el(id);
			if (arguments.length > 1) {
				if (o) o.value = value == null ? '' : value;
				return value;
			}
			return o && o.value != null ? String(o.value) : '';
		}
	}, E);
	d({
		Desc : 't(id[, html]) : the inner HTML of the element id; sets it when html is given',
		t : function(id, html) {
			var o = el(id);
			if (arguments.length > 1) {
				if (o) o.innerHTML = html == null ? '' : html;
				return html;
			}
			return o ? o.innerHTML : '';
		}
	}, E);
	d({
		Desc : 's(id, show) : shows or hides the element id',
		s : function(id, show) {
			var o = el(id);
			if (o) o.style.display = show ? '' : 'none';
		}
	}, E);
	d({
		Desc : 'n(value, default, isInt) : the number in value (e.g. 12px gives 12), default when there is none; isInt cuts the decimals',
		n : function(value, df, isInt) {
			var x = parseFloat(String(value).replace(/[^0-9.\-]/g, ''));
			if (isNaN(x)) return df;
			return isInt ? parseInt(x, 10) : x;
		}
	}, E);
	d({
		Desc : 'e(key) : the editer registered by editer.create under key',
		e : function(key) {
			return es[key];
		}
	}, E);
	E.editer = {};
	d({
		Desc : 'editer.create({key, type, defaultValue, defaultText, isRequird, requirdString, requirdStringLevel}) : registers an editer; on each change of its value window[key + EC]({k, v : {n, o}}) is called',
		create : function(c) {
			c.i = seq++;
			es[c.key] = c;
			return c;
		}
	}, E.editer);
	d({
		Desc : 'editer.check() : the messages of the required editers that have no value (by level), or an empty text',
		check : function() {
			var ms = [];
			for (var k in es) {
				var e = es[k];
				if (!e.isRequird || !el(k) || !/^\s*$/.test(E.v(k))) continue;
				var m = typeof e.requirdString == 'function' ? e.requirdString.call(e) : e.requirdString;
				if (m) ms.push({ l : e.requirdStringLevel || 0, i : e.i, m : m });
			}
			ms.sort(function(a, b) { return a.l != b.l ? a.l - b.l : a.i - b.i; });
			var r = [];
			for (var i = 0; i < ms.length; i++) r.push(ms[i].m);
			return r.join('\n');
		}
	}, E.editer);
	d({
		Desc : 'editer.reset() : sets every editer back to its default value and text',
		reset : function() {
			for (var k in es) {
				if (!el(k)) continue;
				E.v(k, es[k].defaultValue || '');
				if ('browser' == es[k].type) E.t(k + 'span', es[k].defaultText || '');
			}
		}
	}, E.editer);
	window.setInterval(function() {
		for (var k in es) {
			var e = es[k];
			if (!el(k)) continue;
			var n = E.v(k);
			if (n === e.value) continue;
			var o = e.value;
			e.value = n;
			if (e.isRequird) E.s(k + '_t', /^\s*$/.test(n));
			if ('function' == typeof window[k + 'EC']) window[k + 'EC']({ k : k, v : { n : n, o : o } });
		}
	}, 300);
	E.e8o = {};
	d({
		Desc : 'e8o.open({url, height, width, title, dialog}) : opens url in a dialog (window.top.Dialog) or in a new window',
		open : function(p) {
			var t = window.top;
			if (p.dialog !== false && 'function' == typeof t.Dialog) {
				var g = new t.Dialog();
				g.currentWindow = window;
				g.URL = p.url;
				g.Title = p.title;
				g.Width = p.width;
				g.Height = p.height;
				g.Drag = true;
				st().push({ o : window, d : g });
				g.show();
				return g;
			}
			var w = window.open(p.url, '_blank', 'width=' + p.width + ',height=' + p.height + ',resizable=yes,scrollbars=yes');
			st().push({ o : window, w : w });
			return w;
		}
	}, E.e8o);
	d({
		Desc : 'e8o.alert(html[, callback]) : shows the message; with a callback it asks, and calls it on OK',
		alert : function(html, cb) {
			var D = window.top.Dialog;
			if (D && 'function' == typeof cb && 'function' == typeof D.confirm) return D.confirm(html, cb);
			if (D && 'function' == typeof D.alert) return D.alert(html);
			if ('function' == typeof cb) {
				if (window.confirm(txt(html))) cb();
			} else window.alert(txt(html));
		}
	}, E.e8o);
	d({
		Desc : 'e8o.opener() : the window that opened this dialog',
		opener : function() {
			if (window.opener && !window.opener.closed) return window.opener;
			var s = st();
			return s.length > 0 ? s[s.length - 1].o : (window.parent != window ? window.parent : null);
		}
	}, E.e8o);
	d({
		Desc : 'e8o.rv([value]) : closes this dialog, handing value back to the opener',
		rv : function(value) {
			window.returnValue = value;
			var s = st(), e = null;
			for (var i = s.length - 1; i >= 0; i--) if (s[i].w === window || s[i].d) { e = s.splice(i, 1)[0]; break; }
			var g = e && e.d ? e.d : ('function' == typeof window.parent.getDialog ? window.parent.getDialog(window) : null);
			if (g) {
				if (arguments.length > 0 && 'function' == typeof g.callback) g.callback(value);
				g.close();
				return;
			}
			window.close();
		}
	}, E.e8o);
	return E;
})(window._E || {});
