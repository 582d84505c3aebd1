#!/usr/bin/env python3
"""Stand-in for the remote-state server, which cannot be had here.

It keeps what the app dispatches: POST /state takes one entry {"project", "scope", "id", "value"} and keeps
the newest per project, scope and id; GET /state answers all kept entries as a JSON list. It listens on
localhost at the port given (default 8765), the one the app's setting remote_state_url names.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

entries = {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != "/state":
            return self.send_error(404)
        try:
            entry = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            key = (entry["project"], entry["scope"], entry["id"])
        except (ValueError, KeyError, TypeError):
            return self.send_error(400)
        entries[key] = entry
        print("remote state:", json.dumps(entry), flush=True)
        self.send_response(204)
        self.end_headers()

    def do_GET(self):
        if self.path != "/state":
            return self.send_error(404)
        body = json.dumps(list(entries.values())).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
