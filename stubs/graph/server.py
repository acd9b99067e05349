# Stand-in for the Facebook Graph API: answers GET /<page>/feed with the posts of that page from a JSON data file
# ({"<page>": [post, ...]}), in the Graph API's shape ({"data": [...]}: id, from.name, created_time, message, link),
# the first `limit` of them (25 when not given). An unknown page gets the Graph API's error answer.
#
#   python3 server.py <port> <feed.json>

import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

port, data_file = int(sys.argv[1]), sys.argv[2]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.strip("/").split("/")
        with open(data_file, encoding="utf-8") as f:
            pages = json.load(f)
        if len(parts) == 2 and parts[1] == "feed" and parts[0] in pages:
            limit = int(parse_qs(url.query).get("limit", ["25"])[0])
            self.answer(200, {"data": pages[parts[0]][:limit]})
        else:
            self.answer(404, {"error": {"message": "(#803) Some of the aliases you requested do not exist: " + parts[0],
                                        "type": "OAuthException", "code": 803}})

    def answer(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
