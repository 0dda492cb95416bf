#!/usr/bin/env python3
"""Stand-in for the VPN backend of app/api/ApiService.kt (https://api.service.example/ in ApiClient),
which can't be had here. Start: python3 stubs/backend/server.py --port 8089; point the app at it with
the Java system property vpn.api.baseUrl=http://127.0.0.1:8089/.

It speaks the protocol as ApiClient and com.app.lib.common.Houdini make it:
- each request carries the common params and "sign" = hex HMAC-SHA256(API_KEY) over the signed
  params sorted by key as k=v&k=v (a wrong sign gets 400);
- a request body is Base64(IV || AES-256-CBC), key = SHA-256(API_KEY + the "timestamp" param);
- a response is {"head": {time, isDataReady, code, errorMessage}, "data": ...}, its data encrypted
  the same way with key = SHA-256(API_KEY + head.time);
- the session is clientSid (query, else header): an unknown one gets 403; connecting to a pro-tier
  node without a subscription in force gets 406.
Users, sessions, purchases and reports live in memory; nodes and products come from nodes.json.
Nodes of nodeType 0 or 30 need no subscription (the app's NodeData.isFreeOrPro()), the others do.
The connect data sends host 127.0.0.1 and this server's own port unless a node names its nodePort.

TEST-ONLY endpoints (the app never calls them; unsigned, plain JSON):
  POST /test/purchases {purchaseToken, orderId, subscriptionId, expiryTimeMillis?|days?} marks a
       purchase paid (a past expiryTimeMillis makes an expired one); nothing else makes one paid.
  POST /test/clicks {rdid, campaignId, campaignName} records an ad click for adConvert/info.
  GET  /test/reports lists the recorded vpn-connect and order reports.
"""
import argparse, base64, datetime, hashlib, hmac, ipaddress, json, os, secrets, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs
from cryptography import x509
from cryptography.hazmat.primitives import hashes, padding, serialization
from cryptography.hazmat.primitives.asymmetric import ec
from cryptography.hazmat.primitives.ciphers import Cipher, algorithms, modes
from cryptography.x509.oid import NameOID

API_KEY = "houdini-api-key-v1"  # Houdini.API_KEY
COMMON = ["version_name", "version_code", "r", "l", "d", "timestamp", "pkg", "client_info"]
DEVICE_LIMIT = 5
SECRET = secrets.token_bytes(32)
DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "nodes.json")))
lock = threading.Lock()
users, sessions, purchases, clicks = {}, {}, {}, {}
reports = {"vpnConnect": [], "order": []}


def aes_key(time_text):
    return hashlib.sha256((API_KEY + str(time_text)).encode()).digest()


def encrypt(time_text, text):
    iv = os.urandom(16)
    padder = padding.PKCS7(128).padder()
    enc = Cipher(algorithms.AES(aes_key(time_text)), modes.CBC(iv)).encryptor()
    return base64.b64encode(iv + enc.update(padder.update(text.encode()) + padder.finalize()) + enc.finalize()).decode()


def decrypt(time_text, text):
    raw = base64.b64decode(text)
    dec = Cipher(algorithms.AES(aes_key(time_text)), modes.CBC(raw[:16])).decryptor()
    unpadder = padding.PKCS7(128).unpadder()
    return (unpadder.update(dec.update(raw[16:]) + dec.finalize()) + unpadder.finalize()).decode()


def sign(params):
    text = "&".join(f"{k}={params[k]}" for k in sorted(params))
    return hmac.new(API_KEY.encode(), text.encode(), hashlib.sha256).hexdigest()


class ApiError(Exception):
    def __init__(self, status, code, message):
        super().__init__(message)
        self.status, self.code = status, code


def jwt_claims(token):
    """The claims of a token that is a JWT (Google's ID token); {} for any other token."""
    try:
        part = token.split(".")[1]
        return json.loads(base64.urlsafe_b64decode(part + "=" * (-len(part) % 4)))
    except Exception:
        return {}


# The OpenVPN nodes' CA; client certificates are issued per connect.
CA_KEY = ec.generate_private_key(ec.SECP256R1())
CA_NAME = x509.Name([x509.NameAttribute(NameOID.COMMON_NAME, "stand-in VPN CA")])
_now = datetime.datetime.now(datetime.timezone.utc)
CA_CERT = (x509.CertificateBuilder().subject_name(CA_NAME).issuer_name(CA_NAME).public_key(CA_KEY.public_key())
           .serial_number(x509.random_serial_number()).not_valid_before(_now).not_valid_after(_now + datetime.timedelta(days=365))
           .add_extension(x509.BasicConstraints(ca=True, path_length=None), critical=True).sign(CA_KEY, hashes.SHA256()))


def pem(obj):
    if isinstance(obj, x509.Certificate):
        return obj.public_bytes(serialization.Encoding.PEM).decode().strip()
    return obj.private_bytes(serialization.Encoding.PEM, serialization.PrivateFormat.PKCS8,
                             serialization.NoEncryption()).decode().strip()


def client_cert(username):
    key = ec.generate_private_key(ec.SECP256R1())
    now = datetime.datetime.now(datetime.timezone.utc)
    cert = (x509.CertificateBuilder().subject_name(x509.Name([x509.NameAttribute(NameOID.COMMON_NAME, username)]))
            .issuer_name(CA_NAME).public_key(key.public_key()).serial_number(x509.random_serial_number())
            .not_valid_before(now).not_valid_after(now + datetime.timedelta(days=1)).sign(CA_KEY, hashes.SHA256()))
    return pem(cert), pem(key)


def tls_crypt_key(node_uuid):
    """An OpenVPN static key (2048 bits) of the node, derived from this run's secret."""
    raw = b"".join(hmac.new(SECRET, f"{node_uuid}:{i}".encode(), hashlib.sha256).digest() for i in range(8))
    lines = [raw[i:i + 16].hex() for i in range(0, 256, 16)]
    return "\n".join(["-----BEGIN OpenVPN Static key V1-----", *lines, "-----END OpenVPN Static key V1-----"])


def now_ms():
    return int(time.time() * 1000)


def purchase_view(p):
    if p is None:
        return None
    return {"subscriptionId": p["subscriptionId"], "orderId": p["orderId"], "purchaseToken": p["purchaseToken"],
            "available": in_force(p), "priceAmountMicros": p.get("priceAmountMicros"),
            "startTimeMillis": p.get("startTimeMillis"), "expiryTimeMillis": p.get("expiryTimeMillis")}


def in_force(p):
    return bool(p and p["paid"] and (p["expiryTimeMillis"] or 0) > now_ms())


def record_purchase(token, subscription_id=None, order_id=None):
    """Remembers a purchase the app sent; it stays unpaid unless /test/purchases said otherwise."""
    if not token:
        return None
    p = purchases.setdefault(token, {"purchaseToken": token, "subscriptionId": subscription_id or "",
                                     "orderId": order_id or "", "paid": False, "expiryTimeMillis": None})
    p["subscriptionId"] = p["subscriptionId"] or subscription_id or ""
    p["orderId"] = p["orderId"] or order_id or ""
    return p


def find_node(uuid):
    return next((n for n in DATA["nodes"] if n["nodeGroupUuid"] == uuid), None)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def send(self, status, body):
        out = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def reply(self, data, status=200, code=0, message=None):
        t = now_ms()
        head = {"time": t, "isDataReady": code == 0, "code": code, "errorMessage": message}
        self.send(status, {"head": head, "data": encrypt(t, data if isinstance(data, str) else json.dumps(data))})

    def handle_request(self):
        url = urlsplit(self.path)
        self.query = parse_qs(url.query, keep_blank_values=True)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode() if length else ""
        try:
            with lock:
                if url.path.startswith("/test/"):
                    return self.send(200, self.test_endpoint(url.path, json.loads(raw) if raw else {}))
                route = ROUTES.get((self.command, url.path))
                if route is None:
                    return self.send(404, {"error": "no such endpoint"})
                body = self.check(raw)
                self.sess = self.session()
                self.reply(route(self, body))
        except ApiError as e:
            self.reply(None, e.status, e.code, str(e))
        except (AttributeError, KeyError, TypeError, ValueError) as e:
            self.send(400, {"error": f"bad request: {e!r}"})

    def param(self, name):
        values = self.query.get(name)
        return values[-1] if values else None

    def check(self, raw):
        """Checks the signature and returns the decrypted body (None without one)."""
        signed = {k: self.param(k) for k in COMMON + ["vpnType", "nodeType"] if k in self.query}
        if any(k not in signed for k in COMMON) or not hmac.compare_digest(sign(signed), self.param("sign") or ""):
            raise ApiError(400, 400, "bad signature")
        if not raw:
            return None
        try:
            return json.loads(decrypt(signed["timestamp"], raw))
        except Exception:
            raise ApiError(400, 400, "body not readable")

    def session(self):
        """The session of clientSid, None without one; an unknown one is 403."""
        sid = self.param("clientSid") or self.headers.get("clientSid")
        s = sessions.get(sid) if sid else None
        if sid and s is None:
            raise ApiError(403, 403, "session unknown")
        user_id = self.param("userId")
        if s and user_id and user_id != s["userId"]:
            raise ApiError(403, 403, "session belongs to another user")
        return s

    def signed_in(self):
        """The request's session, for endpoints that need a user: 403 without one."""
        if self.sess is None:
            raise ApiError(403, 403, "session unknown")
        return self.sess

    # --- the 11 endpoints ---

    def login(self, body):
        token, user_type = body.get("thirdPartyToken") or "", body.get("userType")
        if not token:
            raise ApiError(200, 1001, "missing token")
        claims = jwt_claims(token)
        user_id = "u" + hashlib.sha256(f"{user_type}:{claims.get('sub', token)}".encode()).hexdigest()[:16]
        kind = {1: "Google", 2: "Facebook"}.get(user_type, f"type {user_type}")
        user = users.setdefault(user_id, {"userId": user_id, "userType": user_type, "purchaseToken": None,
                                          "userName": claims.get("name") or claims.get("email") or f"{kind} user {user_id[-6:]}"})
        p = record_purchase(body.get("purchaseToken"), body.get("subscriptionId"), body.get("orderId"))
        if in_force(p):
            user["purchaseToken"] = p["purchaseToken"]
        sid = secrets.token_hex(16)
        sessions[sid] = {"sessionId": sid, "userId": user_id, "device": self.param("client_info"), "created": now_ms()}
        return {"sessionId": sid, "userId": user_id}

    def health_ip(self, body):
        ip = (self.headers.get("X-Forwarded-For") or self.client_address[0]).split(",")[0].strip()
        country = next((r["country"] for r in DATA["ipCountries"]
                        if ipaddress.ip_address(ip) in ipaddress.ip_network(r["cidr"])), self.param("r") or "")
        return {"ip": ip, "country": country}

    def user_info(self, body):
        s = self.signed_in()
        user = users[s["userId"]]
        devices = {x["device"] for x in sessions.values() if x["userId"] == user["userId"]}
        return {"baseInfo": {"userId": user["userId"], "userName": user["userName"]},
                "deviceInfo": {"online": len(devices), "limit": DEVICE_LIMIT},
                "currSubscription": purchase_view(purchases.get(user["purchaseToken"]))}

    def logout(self, body):
        s = self.signed_in()
        del sessions[s["sessionId"]]
        return json.dumps("success")

    def vpn_connect(self, body):
        s = self.sess
        reports["vpnConnect"].append(dict(body or {}, userId=s and s["userId"], received=now_ms()))
        return f"recorded vpn-connect report {len(reports['vpnConnect'])}"

    def node_list(self, body):
        vpn_type, node_type = int(self.param("vpnType") or 0), int(self.param("nodeType") or 0)
        nodes = [n for n in DATA["nodes"] if n["vpnType"] == vpn_type and (node_type != 0 or n["nodeType"] == 0)]
        base = f"http://{self.headers.get('Host')}/"
        keys = ["nodeGroupUuid", "title", "region", "country", "city", "nodeType", "vpnType"]
        return {"nodes": [dict({k: n[k] for k in keys}, icon=base + n["icon"]) for n in nodes],
                "products": DATA["products"]}

    def node_connect(self, body):
        s = self.sess
        node = find_node(body.get("nodeGroupUuid"))
        if node is None:
            raise ApiError(200, 2001, "unknown node")
        if node["nodeType"] not in (0, 30):
            p = purchases.get(body.get("purchaseToken") or "")
            if not in_force(p) or p["orderId"] != body.get("orderId"):
                raise ApiError(406, 406, "subscription not in force")
        who = s["userId"] if s else hashlib.sha256((body.get("orderId") or "").encode()).hexdigest()[:12]
        username = f"{who}@{node['nodeGroupUuid'][:8]}"
        password = hmac.new(SECRET, f"{node['nodeGroupUuid']}|{username}".encode(), hashlib.sha256).hexdigest()[:24]
        data = {"nodeIp": "127.0.0.1", "nodePort": str(node.get("nodePort") or self.server.server_port),
                "username": username, "password": password, "encryptMethod": "", "proto": "",
                "ca": "", "cert": "", "priKey": "", "tlsCrypt": ""}
        if node["vpnType"] == 2:  # OpenVPN
            cert, key = client_cert(username)
            data.update(vpnType=2, proto=node["proto"], ca=pem(CA_CERT), cert=cert, priKey=key,
                        tlsCrypt=tls_crypt_key(node["nodeGroupUuid"]))
        else:  # IPsec
            data.update(vpnType=1, encryptMethod=node["encryptMethod"])
        return data

    def verify(self, body):
        s = self.sess  # a purchase is verified without a login, as nodes are connected
        p = record_purchase(body.get("purchaseToken"), body.get("subscriptionId"))
        if p is None:
            raise ApiError(200, 3001, "missing purchase token")
        if s and in_force(p):
            users[s["userId"]]["purchaseToken"] = p["purchaseToken"]
        code = 0 if in_force(p) else (2 if p["paid"] else 1)  # 1 not paid, 2 expired
        return {"verifyStatus": code == 0, "msgCode": code}

    def detail(self, body):
        p = purchases.get(body.get("purchaseToken") or "")
        if p is None or (body.get("orderId") and p["orderId"] and p["orderId"] != body["orderId"]):
            raise ApiError(200, 3002, "unknown purchase")
        record_purchase(p["purchaseToken"], order_id=body.get("orderId"))
        return {"subscription": purchase_view(p)}

    def order_report(self, body):
        s = self.sess
        body = body or {}
        reports["order"].append(dict(body, userId=s and s["userId"], received=now_ms()))
        p = purchases.get(body.get("purchaseToken") or "") if body.get("orderType") == 1 else None
        return {"subscription": purchase_view(p)}

    def ad_convert(self, body):
        if (body or {}).get("appEventType") != "first_open":
            return []
        return clicks.get(body.get("rdid"), [])

    def test_endpoint(self, path, body):
        if path == "/test/purchases" and self.command == "POST":
            p = record_purchase(body["purchaseToken"], body.get("subscriptionId"), body.get("orderId"))
            start = now_ms()
            p.update(paid=True, startTimeMillis=start, priceAmountMicros=body.get("priceAmountMicros", 0),
                     expiryTimeMillis=body.get("expiryTimeMillis") or start + int(body.get("days", 30)) * 86400000)
            return purchase_view(p)
        if path == "/test/clicks" and self.command == "POST":
            clicks.setdefault(body["rdid"], []).append({"campaignId": body["campaignId"], "campaignName": body["campaignName"]})
            return clicks[body["rdid"]]
        if path == "/test/reports":
            return reports
        raise ApiError(404, 404, "no such test endpoint")


ROUTES = {
    ("POST", "/kui/user/login"): Handler.login,
    ("GET", "/kui/health/ip"): Handler.health_ip,
    ("GET", "/kui/user/info"): Handler.user_info,
    ("GET", "/kui/user/logout"): Handler.logout,
    ("POST", "/kui/pro/action/vpn-connect"): Handler.vpn_connect,
    ("GET", "/kui/pro/node/list"): Handler.node_list,
    ("POST", "/kui/pro/node/connect"): Handler.node_connect,
    ("POST", "/kui/subscribe/verify"): Handler.verify,
    ("POST", "/kui/subscribe/detail"): Handler.detail,
    ("POST", "/kui/order/report"): Handler.order_report,
    ("POST", "/kui/adConvert/info"): Handler.ad_convert,
}

if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Stand-in of the VPN backend")
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print(f"backend stand-in on http://{args.host}:{server.server_port}/", flush=True)
    server.serve_forever()
