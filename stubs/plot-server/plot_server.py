#!/usr/bin/env python3
"""Stand-in for the Plot server (the real one can't be had here): a small working replacement.

It holds the geofence and beacon notifications of each public token, read from a JSON data file
(see sample.json), and answers Plot's two requests:

  POST /sync/<token>    device id, location, events, beacon notification version, capabilities:
                        records the events and answers with the token's geofences within its search
                        distance of the location, its beacons (left out when the device already has
                        this version), beacon UUID and version, cooldown override and search distance.
  POST /events/<token>  device id and events: records the events.

An unknown token gets success false with an error message. GET /received lists what was received.
It listens on 127.0.0.1 only; the port it listens on is printed on its first line.

    python3 plot_server.py sample.json [--port 8787]
"""
import argparse
import json
import math
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def distance(a, b):
    """Metres between two {latitude, longitude} points on a spherical earth."""
    lat1, lat2 = math.radians(a["latitude"]), math.radians(b["latitude"])
    d_lat = lat2 - lat1
    d_lon = math.radians(b["longitude"] - a["longitude"])
    h = math.sin(d_lat / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin(d_lon / 2) ** 2
    return 2 * 6371000.0 * math.asin(min(1.0, math.sqrt(h)))


class PlotServer(ThreadingHTTPServer):
    def __init__(self, port, tokens):
        super().__init__(("127.0.0.1", port), Handler)
        self.tokens = tokens
        self.received = []
        self.lock = threading.Lock()

    def sync(self, token, body):
        config = self.tokens[token]
        location = body["location"]
        search_distance = config.get("searchDistance")
        result = {"notifications": [g for g in config.get("geofences", [])
                                    if search_distance is None
                                    or distance(g["location"], location) <= search_distance]}
        if "beacons" in config:
            version = config.get("beaconNotificationVersion", 0)
            result["beaconUuid"] = config["beaconUuid"]
            result["beaconNotificationVersion"] = version
            if body.get("beaconNotificationVersion") != version:
                result["beacons"] = config["beacons"]
        if config.get("cooldownOverride") is not None:
            result["cooldownOverride"] = config["cooldownOverride"]
        if search_distance is not None:
            result["notificationSearchDistance"] = search_distance
        return {"success": True, "result": result}


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, answer):
        data = json.dumps(answer).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path != "/received":
            return self.reply(404, {"success": False, "errorMessage": "Not found"})
        with self.server.lock:
            self.reply(200, self.server.received)

    def do_POST(self):
        parts = self.path.strip("/").split("/")
        if len(parts) != 2 or parts[0] not in ("sync", "events"):
            return self.reply(404, {"success": False, "errorMessage": "Not found"})
        kind, token = parts
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        if token not in self.server.tokens:
            return self.reply(403, {"success": False, "errorMessage": "Unknown public token",
                                    "errorCode": "unknown_token"})
        with self.server.lock:
            self.server.received.append({"request": kind, "token": token, "deviceId": body.get("deviceId"),
                                         "location": body.get("location"), "events": body.get("events", [])})
        self.reply(200, self.server.sync(token, body) if kind == "sync" else {"success": True})

    def log_message(self, fmt, *args):
        sys.stdout.write("%s\n" % (fmt % args))
        sys.stdout.flush()


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the Plot server.")
    parser.add_argument("data", help="JSON file with the notifications of each public token")
    parser.add_argument("--port", type=int, default=8787, help="0 picks a free port")
    args = parser.parse_args()
    with open(args.data) as f:
        tokens = json.load(f)["tokens"]
    server = PlotServer(args.port, tokens)
    print("Plot server stand-in listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
