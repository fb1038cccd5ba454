#!/usr/bin/env python3
"""Developer helper (not run by the build): prints the flat <dependency> list for the pom.

Maven cannot follow AAR dependencies whose POMs omit <type>aar</type>, and it takes the nearest
version where Gradle takes the highest. This walks the POMs from Maven Central, keeps the highest
version of each artifact, and prints every artifact with its packaging and a *:* exclusion.
Usage: tools/aar-closure.py group:artifact:version ...
"""
import sys, urllib.request, xml.etree.ElementTree as ET, re, functools

REPO = "https://repo.maven.apache.org/maven2"
NS = "{http://maven.apache.org/POM/4.0.0}"

@functools.lru_cache(None)
def pom(g, a, v):
    url = f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    try:
        return ET.fromstring(urllib.request.urlopen(url).read())
    except Exception as e:
        sys.exit(f"{url}: {e}")

def text(e, tag):
    x = e.find(NS + tag)
    if x is None: x = e.find(tag)
    return x.text.strip() if x is not None and x.text else None

def key(v):
    return [int(p) if p.isdigit() else p for p in re.split(r"[.\-]", v)]

def newer(a, b):
    try: return key(a) > key(b)
    except TypeError: return a > b

def deps(g, a, v):
    root = pom(g, a, v)
    props = {"project.version": v, "version": v}
    pr = root.find(NS + "properties")
    if pr is not None:
        for p in pr: props[p.tag.replace(NS, "")] = (p.text or "").strip()
    sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s or "")
    out = []
    ds = root.find(NS + "dependencies")
    for d in (ds if ds is not None else []):
        scope = text(d, "scope") or "compile"
        if scope not in ("compile", "runtime") or text(d, "optional") == "true": continue
        dv = sub(text(d, "version")).strip("[]")
        if not dv or "$" in dv:
            print(f"<!-- skipped {text(d, 'artifactId')} of {a}: version from a parent -->", file=sys.stderr)
            continue
        out.append((sub(text(d, "groupId")), sub(text(d, "artifactId")), dv.split(",")[0]))
    return out, text(root, "packaging") or "jar"

def main(roots):
    best, order, pack = {}, [], {}
    todo = [tuple(r.split(":")) for r in roots]
    while todo:
        g, a, v = todo.pop(0)
        k = (g, a)
        if k in best and not newer(v, best[k]): continue
        best[k] = v
        if k not in order: order.append(k)
        ds, pk = deps(g, a, v)
        pack[k] = pk
        todo.extend(ds)
    for g, a in order:
        pk = pack[(g, a)]
        t = "aar" if pk == "aar" else "jar"
        typ = "<type>aar</type>" if t == "aar" else ""
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{best[(g, a)]}</version>{typ}"
              f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")

main(sys.argv[1:])
